package com.bridetra.platform.session;

import com.bridetra.platform.user.UserInfo;

/**
 * Reads the current user and stored user records.
 */
public interface RecordManager {
    String getCurrentUserId();

    /**
     * SessionManager answers both calls from the local store each time.
     */
    UserInfo getRecord(String uid);
}
