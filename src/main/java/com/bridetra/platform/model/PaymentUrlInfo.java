/*
 * Plain holder for a payment result: a raw list of channels, a payment URL and an order id. Each
 * field is null until set, and each has its own getter and setter.
 */
package com.bridetra.platform.model;

import java.util.List;

/**
 * 支付结果json对象
 */
public class PaymentUrlInfo extends BaseResponse {
	private List channels = null;
	private String paymentUrl = null;
	private String orderId = null;

	public String getOrderId() {
		return orderId;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List getChannels() {
		return channels;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}
}
