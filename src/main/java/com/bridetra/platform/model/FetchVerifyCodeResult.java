/*
 * Carries the verify code and the phone it was sent to. BindPhoneResult and
 * PreChangeBindPhoneResult inherit both fields, and the test reads the code back to submit it.
 */
package com.bridetra.platform.model;

/**
 * A verify code sent to a phone number.
 */
public class FetchVerifyCodeResult extends BaseResponse {
	private String verifyCode;
	private String phoneNumber;

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
