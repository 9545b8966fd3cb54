package com.bridetra.platform.model;

public abstract class BaseResponse {
	protected int mErrorCode = -1; // 错误码
	protected String mAccepTime; // 受理时间
	protected String mErrorString; // 错误描述

	public void setErrorCode(int errorcode) {
		mErrorCode = errorcode;
	}

	public void setAccepTime(String acceptTime) {
		mAccepTime = acceptTime;
	}

	public void setErrorString(String errorstring) {
		mErrorString = errorstring;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getAcceptTime() {
		return mAccepTime;
	}

	public String getErrorString() {
		return mErrorString;
	}
}
