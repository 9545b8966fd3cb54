/*
 * Declares the local store of signed-in users, keyed by uid. DataStoreManager hands out one
 * instance of it, and SessionManager reads the current uid and session id from it.
 */
package com.bridetra.platform.db;

import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.user.UserInfo;

import java.util.List;

/**
 * The local store of signed-in users.
 */
public interface DataStore {
    int saveUser(UserInfo user);

    int deleteUser(String uid);

    DkBaseUserInfo getBaseUserInfo(int signState);

    List<DkBaseUserInfo> getAllUsers();

    UserInfo getUserInfoByUid(String uid);

    String getCurrentUid();

    String getSessionIdByUid(String userId);

    void clearUsers();

    int getLoginType(String userId);
}
