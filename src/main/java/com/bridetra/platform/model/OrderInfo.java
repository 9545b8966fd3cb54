/*
 * Plain holder for an order response. The order id, product name and description, pay method,
 * channel and two extra strings start as null. The int amount starts at 0, and the trade number
 * and notify URL stay null until set. Each field has its own getter and setter and no field
 * depends on another.
 */
package com.bridetra.platform.model;

/**
 * 订单json对象
 */
public class OrderInfo extends BaseResponse {
	private String orderId = null;
	private String productName = null;
	private String productDesc = null;
	private String payMethod = null;
	private String channel = null;
	private String extra1 = null;
	private String extra2 = null;
	private int amount;
	private String tradeNo;
	private String notifyUrl;

	public String getOrderId() {
		return orderId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public int getAmount() {
		return amount;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

}
