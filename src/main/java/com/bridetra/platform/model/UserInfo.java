/*
 * Plain holder for user data: id, token, name, avatar, phone and email, each null until set. It
 * extends BaseResponse, unlike the com.bridetra.platform.user.UserInfo that AccountService builds
 * and saves.
 */
package com.bridetra.platform.model;

/**
 * 用户json对象
 */
public class UserInfo extends BaseResponse {
	private String userId;
	private String token;
	private String userName;
	private String avatar;
	private String phone;
	private String email;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
