/*
 * Lazily builds one UserDatabase from DkPlatform's application context on first use, so
 * DkPlatform.init must run before the first call.
 */
package com.bridetra.platform.db;

import com.bridetra.platform.DkPlatform;

/**
 * Hands out the one local user store.
 */
public class DataStoreManager {

    private static DataStore dataStore = null;

    public static synchronized DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new UserDatabase(DkPlatform.getInstance().getApplicationContext());
        }
        return dataStore;
    }
}
