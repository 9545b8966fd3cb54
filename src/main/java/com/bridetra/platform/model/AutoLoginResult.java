package com.bridetra.platform.model;

/**
 * A session resumed by user id and session id, with the bound phone and the kubi balance.
 */
public class AutoLoginResult extends LoginResult {
	private String phoneNumber;
	private String remainKuBi;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRemainKuBi() {
		return remainKuBi;
	}

	/**
	 * Named setCurrentKubi, yet it fills remainKuBi, which getRemainKuBi reads.
	 */
	public void setCurrentKubi(String currentKubi) {
		this.remainKuBi = currentKubi;
	}
}
