package com.bridetra.platform.model;

/**
 * A signed-in account: its user id and session id.
 */
public class LoginResult extends BaseResponse {
	/**
	 * AutoLoginResult adds the phone and the balance to these two ids.
	 */
	private String userId;
	private String sessionId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
