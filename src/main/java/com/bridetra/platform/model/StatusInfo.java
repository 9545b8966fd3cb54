/*
 * Plain holder for a status result with an int status and a message, on top of the shared error
 * fields.
 */
package com.bridetra.platform.model;

/**
 * 状态结果对象
 */
public class StatusInfo extends BaseResponse {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}
