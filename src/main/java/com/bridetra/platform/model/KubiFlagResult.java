/*
 * Holds an int flag and a kubi balance kept as a string, beside BaseResponse's status fields.
 */
package com.bridetra.platform.model;

/**
 * A kubi flag and balance.
 */
public class KubiFlagResult extends BaseResponse {
	private int flag;
	private String kubi;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getKubi() {
		return kubi;
	}

	public void setKubi(String kubi) {
		this.kubi = kubi;
	}
}
