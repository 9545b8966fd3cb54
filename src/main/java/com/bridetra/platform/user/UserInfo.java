/*
 * Mutable record of one stored user: ids and name, the current session, the bound phone, a kubi
 * balance kept as a string, int codes for registration type, state and login type, and two Date
 * stamps. Register and login answers reach LoginCallback as UserInfo, as the test's casts show.
 */
package com.bridetra.platform.user;

import java.util.Date;

/**
 * A signed-in user as the local store keeps it.
 */
public class UserInfo {
    /**
     * The key of the record: getUserInfoByUid and getSessionIdByUid look users up by this id.
     */
    private String userId;
    private String userName;
    /**
     * Replaced on each successful login: the test sees a new session id after a second login,
     * while a wrong password leaves the stored one.
     */
    private String sessionId;
    private String phoneNumber;
    /**
     * Kept as a string; after autoLogin the test reads "0" here for a fresh account.
     */
    private String remainKuBi;
    private int registType;
    private Date logoutTime;
    private int userState;
    /**
     * The test reads 1 here after register or a password login, and 3 after a third-party login
     * with platform 3.
     */
    private int loginType;
    private Date lastSyncTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRemainKuBi() {
        return remainKuBi;
    }

    public void setRemainKuBi(String remainKuBi) {
        this.remainKuBi = remainKuBi;
    }

    public int getRegistType() {
        return registType;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public Date getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(Date logoutTime) {
        this.logoutTime = logoutTime;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public Date getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(Date lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
