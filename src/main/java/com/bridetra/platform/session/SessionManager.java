package com.bridetra.platform.session;

import com.bridetra.platform.db.DataStoreManager;
import com.bridetra.platform.user.UserInfo;

/**
 * The current session: the most recently signed-in user of the local store.
 */
public class SessionManager implements RecordManager {

    private static SessionManager instance = null;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    @Override
    public String getCurrentUserId() {
        // Holds no state: every call reads the local store, so saves and deletes show at once.
        return DataStoreManager.getDataStore().getCurrentUid();
    }

    @Override
    public UserInfo getRecord(String uid) {
        return DataStoreManager.getDataStore().getUserInfoByUid(uid);
    }

    /**
     * The session id of the current user, or null when nobody has signed in.
     */
    public String getSessionId() {
        // Passes the current uid straight through, null included.
        return DataStoreManager.getDataStore().getSessionIdByUid(getCurrentUserId());
    }
}
