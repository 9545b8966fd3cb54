/*
 * Plain holder for a detail response. AccountService's login branch reads its app id, SDK version,
 * channel code, app name, extraD and extraE into a user record. The device id, package name and
 * extraA to extraC can be set, but this class offers no getters to read them back.
 */
package com.bridetra.platform.model;

/**
 * 详情信息json对象
 */
public class DetailInfo extends BaseResponse {
	private String appId;
	private String appName;
	private int sdkVersion;
	private String channelCode;
	private String deviceId;
	private String packageName;
	private String extraA;
	private String extraB;
	private String extraC;
	private String extraD;
	private String extraE;

	public String getExtraD() {
		return extraD;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setExtraD(String extraD) {
		this.extraD = extraD;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getExtraE() {
		return extraE;
	}

	public void setPackageName(String packagename) {
		this.packageName = packagename;
	}

	public void setExtraA(String extraA) {
		this.extraA = extraA;
	}

	public void setExtraB(String extraB) {
		this.extraB = extraB;
	}

	public void setExtraC(String extraC) {
		this.extraC = extraC;
	}

	public void setExtraE(String extraE) {
		this.extraE = extraE;
	}
}
