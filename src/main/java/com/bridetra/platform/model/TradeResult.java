/*
 * Plain holder for a trade result. AccountService reads it for request types 2 and 50, mapping the
 * amount, order id and channel, and, for type 50 only, the trade number into a user record.
 */
package com.bridetra.platform.model;

/**
 * 交易结果json对象
 */
public class TradeResult extends BaseResponse {
	private String orderId;
	private String channel;
	private int amount;
	private String tradeNo;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return channel;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getTradeNo() {
		return tradeNo;
	}

}
