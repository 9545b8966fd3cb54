/*
 * Declares the account calls. Every result arrives through the LoginCallback passed in, and only
 * autoLogin returns a value.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.user.UserInfo;

/**
 * The account calls of the platform SDK.
 */
public interface AccountOperations {
    /**
     * The test passes a user id and a session id here, in the username and password slots.
     */
    int autoLogin(LoginCallback callback, String username, String password);

    void cancelAllRequests();

    void saveRecord(UserInfo record);

    /**
     * The test passes either a user name or a phone number as phoneNum.
     */
    void forgetPassword(LoginCallback callback, String phoneNum);

    void login(LoginCallback callback, String userName, String password, int loginType, String extra1,
               String extra2, String extra3, String extra4);

    void register(LoginCallback callback, String userName, String password, String extra1, String extra2);

    void preChangeBindPhone(String phoneNum, LoginCallback callback);

    /**
     * The test passes 3 as thirdplatform and then finds 3 stored as the new user's login type.
     */
    void thirdLogin(String openId, String accessToken, int thirdplatform, LoginCallback callback);

    void checkVerifyCode(String phoneNumber, String verifyCode, LoginCallback callback);

    void modifyPassword(String userName, String oldPassword, String newPassword, LoginCallback callback);

    void fetchVerifyCode(String phoneNumber, LoginCallback callback);

    void bindPhone(String phoneNumber, String verifyCode, String uid, LoginCallback callback);

    void changeBindPhone(String oldPhone, String newPhone, String verifyCode, LoginCallback callback);
}
