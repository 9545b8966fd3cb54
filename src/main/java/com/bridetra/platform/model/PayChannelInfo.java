/*
 * Plain holder for pay channel data: a raw list of channels, a raw list of denominations and a
 * channel name. Each field is null until set, so callers must check for null before reading the
 * lists.
 */
package com.bridetra.platform.model;

import java.util.List;

/**
 * 支付渠道信息json对象
 */
public class PayChannelInfo extends BaseResponse {
	private List channels = null;
	private List denominations = null;
	private String channelName = null;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

	public List getChannels() {
		return channels;
	}

	public void setDenominations(List denominations) {
		this.denominations = denominations;
	}

	public List getDenominations() {
		return denominations;
	}

}
