/*
 * Exercises the user store that DataStoreManager hands out, over the SQLite file dk_user.db under
 * the platform's context. Users are built with the user helper and written with saveUser, which
 * inserts a new uid and otherwise updates the stored row. Reads then pick rows by user state,
 * login type and last sync time. The last test writes a version 1 table by hand and then reads
 * through the store, to check that its rows survive the upgrade.
 */
package com.bridetra.platform.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.user.UserInfo;
import com.norvono.chongchong.Bugs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * The local user store, reached as the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    private DataStore store;

    @Before
    public void startGame() {
        Robolectric.buildActivity(Bugs.class).setup();
        store = DataStoreManager.getDataStore();
    }

    /**
     * Builds a user with the given state, login type and sync time in ms; the session id is
     * derived from the uid, so uid 1 gets session-1.
     */
    static UserInfo user(String uid, String name, int state, int loginType, long time) {
        UserInfo user = new UserInfo();
        user.setUserId(uid);
        user.setUserName(name);
        user.setSessionId("session-" + uid);
        user.setUserState(state);
        user.setLoginType(loginType);
        user.setLastSyncTime(new Date(time));
        return user;
    }

    @Test
    public void saveInsertsThenUpdatesOnlyTheFieldsGiven() {
        UserInfo first = user("1", "player", 2, 1, 1000);
        first.setPhoneNumber("13800138000");
        first.setRemainKuBi("5");
        assertEquals(0, store.saveUser(first));

        UserInfo update = new UserInfo();
        update.setUserId("1");
        update.setSessionId("renewed");
        // The update carries only a uid and a session id; the asserts below show that the other
        // columns keep their stored values.
        assertEquals(0, store.saveUser(update));

        UserInfo stored = store.getUserInfoByUid("1");
        assertEquals("player", stored.getUserName());
        assertEquals("13800138000", stored.getPhoneNumber());
        assertEquals("5", stored.getRemainKuBi());
        assertEquals(1000, stored.getLastSyncTime().getTime());
        assertEquals("renewed", store.getSessionIdByUid("1"));
        assertEquals(1, store.getLoginType("1"));
        // An unknown uid gives -1 rather than a default login type.
        assertEquals(-1, store.getLoginType("2"));
        assertEquals(1, store.getAllUsers().size());

        File file = DkPlatform.getInstance().getApplicationContext().getDatabasePath("dk_user.db");
        // Replacing the database file with an empty directory makes the next save fail, which
        // saveUser reports as -1 instead of throwing.
        assertTrue(file.delete() && file.mkdir());
        assertEquals(-1, store.saveUser(first));
    }

    @Test
    public void readsFilterByStateAndLoginTypeNewestFirst() {
        store.saveUser(user("a", "A", 2, 1, 1000));
        store.saveUser(user("b", "B", 3, 1, 2000));
        store.saveUser(user("c", "C", 3, 2, 3000));
        store.saveUser(user("d", "D", 2, 2, 4000));

        // For state 3 the newer c, with login type 2, is passed over for b, while for state 2 the
        // newest, d, is returned although its login type is 2.
        assertEquals("b", store.getBaseUserInfo(3).getUid());
        assertEquals("d", store.getBaseUserInfo(2).getUid());
        List<DkBaseUserInfo> listed = store.getAllUsers();
        // Only the login type 1 users, a and b, are listed, newest first by sync time.
        assertEquals(2, listed.size());
        assertEquals("B", listed.get(0).getUserName());
        assertEquals("A", listed.get(1).getUserName());
        // The current uid is the newest user of all, whatever its state or login type.
        assertEquals("d", store.getCurrentUid());

        store.clearUsers();
        assertNull(store.getBaseUserInfo(2));
        // clearUsers moves state 2 users to state 3 rather than deleting their rows.
        assertEquals(3, store.getUserInfoByUid("a").getUserState());

        assertEquals(1, store.deleteUser("d"));
        // deleteUser returns how many rows went: 1 the first time, 0 once d is gone; the current
        // uid then falls back to c, the newest user left.
        assertEquals(0, store.deleteUser("d"));
        assertEquals("c", store.getCurrentUid());
    }

    @Test
    public void versionOneTableKeepsItsRowsInVersionTwo() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        // A hand-made copy of the version 1 table, which has no _id column, holding one row, with
        // version 1 set on the file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dk_user.db"), null);
        old.execSQL("create table dk_user (userid TEXT PRIMARY KEY, username TEXT, sessionid TEXT, phonenumber TEXT,"
                + "kubi TEXT,registtype INTEGER,logouttime DOUBLE,userstate INTEGER not null,logintype INTEGER not null,"
                + "d1 TEXT,d2 TEXT,d3 TEXT,loginmarktime DOUBLE)");
        ContentValues row = new ContentValues();
        row.put("userid", "7");
        row.put("username", "veteran");
        row.put("sessionid", "s7");
        row.put("userstate", 2);
        row.put("logintype", 1);
        row.put("loginmarktime", 5000);
        old.insert("dk_user", null, row);
        old.setVersion(1);
        old.close();

        // Reading through the store opens the file at its newer version, and the old row is still
        // found.
        assertEquals("veteran", store.getUserInfoByUid("7").getUserName());
        assertEquals("s7", store.getSessionIdByUid("7"));

        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context.getDatabasePath("dk_user.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = upgraded.rawQuery("select _id, userid from dk_user", null)) {
            // The upgraded table can be queried for _id and still holds exactly one row.
            assertEquals(1, cursor.getCount());
        } finally {
            upgraded.close();
        }
    }
}
