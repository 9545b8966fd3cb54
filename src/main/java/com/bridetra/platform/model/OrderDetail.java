/*
 * Plain holder for an order detail response: product name and id, an int quantity, unit and total
 * prices kept as strings, a status and a message. Prices are not parsed here, so callers must
 * convert them before doing any arithmetic.
 */
package com.bridetra.platform.model;

/**
 * 订单详情json对象
 */
public class OrderDetail extends BaseResponse {
	private String productName;
	private String productId;
	private int quantity;
	private String unitPrice;
	private String totalPrice;
	private String status;
	private String message;

	public String getProductName() {
		return productName;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
