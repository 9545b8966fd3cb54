package com.bridetra.platform.model;

/**
 * An order id issued by the server.
 */
public class OrderIdResult extends BaseResponse {
	/**
	 * Null until the parser sets it.
	 */
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
