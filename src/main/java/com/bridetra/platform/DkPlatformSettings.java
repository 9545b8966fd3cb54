/*
 * Immutable app id, key and secret. The game activity builds one in onCreate and hands it to
 * DkPlatform.init, and getGameSettings returns it from there.
 */
package com.bridetra.platform;

/**
 * The game's registration with the platform, sent with every request.
 */
public class DkPlatformSettings {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    public DkPlatformSettings(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
