/*
 * Plain holder for an order summary. AccountService receives it for request type 41, which
 * thirdLogin sends, and copies the product name, quantity, order id, count, total price, unit
 * price and status into a user record. The quantity and count are ints; the other fields are
 * strings.
 */
package com.bridetra.platform.model;

/**
 * 订单摘要json对象
 */
public class OrderSummary extends BaseResponse {
	private String orderId;
	private String productName;
	private int quantity;
	private String unitPrice;
	private String totalPrice;
	private String status;
	private int count;

	public String getOrderId() {
		return orderId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProductName(String productName) {
		this.productName = productName;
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

	public int getCount() {
		return count;
	}

	public String getStatus() {
		return status;
	}
}
