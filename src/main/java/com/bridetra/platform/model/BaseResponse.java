/*
 * Holds the error code, accept time and error text shared by every response model. The error code
 * is -1 until it is set, so checks against 0 treat an unset code as a failure.
 */
package com.bridetra.platform.model;

public abstract class BaseResponse {
	protected int mErrorCode = -1; // 错误码
	protected String mAcceptTime; // 受理时间
	protected String mErrorString; // 错误描述

	public void setErrorCode(int errorcode) {
		mErrorCode = errorcode;
	}

	public void setAcceptTime(String acceptTime) {
		mAcceptTime = acceptTime;
	}

	public void setErrorString(String errorstring) {
		mErrorString = errorstring;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getAcceptTime() {
		return mAcceptTime;
	}

	public String getErrorString() {
		return mErrorString;
	}
}
