/*
 * Plain holder for a balance response: current balance, exchange ratio, needed amount, a raw list
 * of pay channels, the game currency name, the last pay channel and a notice. Each field is null
 * until set. getPayMethods and setPayMethods work on the payChannels field, and getLastPayMethod
 * returns lastPayChannel.
 */
package com.bridetra.platform.model;

import java.util.List;

/**
 * 酷币信息json对象
 */
public class KubiInfo extends BaseResponse {
	private String kubiBalance = null; // 当前酷币余额
	private String exchangeRatio = null; // 兑换比例
	private String needMoney = null; // 所需金额
	private List payChannels = null; // 支付通道
	private String gameBiName = null; // 游戏币名称
	private String lastPayChannel = null; // 最后使用支付通道
	private String noticeInfo = null; // 提示信息

	public String getKubiBalance() {
		return kubiBalance;
	}

	public void setKubiBalance(String kubiBalance) {
		this.kubiBalance = kubiBalance;
	}

	public void setPayMethods(List payChannels) {
		this.payChannels = payChannels;
	}

	public String getExchangeRatio() {
		return exchangeRatio;
	}

	public void setExchangeRatio(String exchangeRatio) {
		this.exchangeRatio = exchangeRatio;
	}

	public String getGameBiName() {
		return gameBiName;
	}

	public void setGameBiName(String gameBiName) {
		this.gameBiName = gameBiName;
	}

	public String getLastPayMethod() {
		return lastPayChannel;
	}

	public void setNeedMoney(String needMoney) {
		this.needMoney = needMoney;
	}

	public String getNoticeInfo() {
		return noticeInfo;
	}

	public void setLastPayMethod(String lastPayChannel) {
		this.lastPayChannel = lastPayChannel;
	}

	public List getPayMethods() {
		return payChannels;
	}

	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	/**
	 * Builds a one-line bracketed list of key=value pairs; a null field prints as "null", and the
	 * last pair appends the list itself through its own toString.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[currentkubinum=");
		builder.append(this.kubiBalance);
		builder.append(",exchangeratio=");
		builder.append(this.exchangeRatio);
		builder.append(",gamebiname=");
		builder.append(this.gameBiName);
		builder.append(",needmoney=");
		builder.append(this.needMoney);
		builder.append(",lastpaymethod=");
		builder.append(this.lastPayChannel);
		builder.append(",noticeinfo=");
		builder.append(this.noticeInfo);
		builder.append(",paymethod.size()=");
		builder.append(this.payChannels);
		builder.append("]");
		return builder.toString();
	}
}
