package com.bridetra.platform.account;

import com.bridetra.platform.user.UserInfo;

/**
 * The account calls of the platform SDK.
 */
public interface AccountOperations {
    int autoLogin(LoginCallback endListener, String username, String password);

    void cancelAllRequests();

    void saveRecord(UserInfo record);

    void forgetPassword(LoginCallback endListener, String phoneNum);

    void login(LoginCallback endListener, String userName, String password, int loginType, String extra1,
               String extra2, String extra3, String extra4);

    void register(LoginCallback endListener, String userName, String password, String extra1, String extra2);

    void preChangeBindPhone(String phoneNum, LoginCallback phoneListener);

    void thirdLogin(String openId, String accessToken, int thirdplatform, LoginCallback loginCallback);

    void checkVerifyCode(String phoneNumber, String verifyCode, LoginCallback parent);

    void modifyPassword(String userName, String oldPassword, String newPassword, LoginCallback endListener);

    void fetchVerifyCode(String phoneNumber, LoginCallback parent);

    void bindPhone(String phoneNumber, String veridyCode, String uid, LoginCallback parent);

    void changeBindPhone(String oldPhone, String newPhone, String verifyCode, LoginCallback phoneListener);
}
