package com.bridetra.platform.entry;

/**
 * The short form of a stored user: uid, user name and session id.
 */
public class DkBaseUserInfo {
    /**
     * A plain holder: every field stays null until set.
     */
    private String uid;
    private String userName;
    private String sessionId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
