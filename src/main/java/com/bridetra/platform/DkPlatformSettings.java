package com.bridetra.platform;

/**
 * The game's registration with the platform, sent with every request.
 */
public class DkPlatformSettings {
    private final String mAppid;
    private final String mAppkey;
    private final String mApp_secret;

    public DkPlatformSettings(String appid, String appkey, String appSecret) {
        mAppid = appid;
        mAppkey = appkey;
        mApp_secret = appSecret;
    }

    public String getmAppid() {
        return mAppid;
    }

    public String getmAppkey() {
        return mAppkey;
    }

    public String getmApp_secret() {
        return mApp_secret;
    }
}
