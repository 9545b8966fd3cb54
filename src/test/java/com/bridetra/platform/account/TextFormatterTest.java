/*
 * Checks that the account text follows whichever stored user has the latest sync time, and how
 * balances and names are shortened for display. Each test starts the game activity, saves users
 * one by one through signIn, each later than the last, and reads the formatter's answers after
 * each save.
 */
package com.bridetra.platform.account;

import static org.junit.Assert.assertEquals;

import com.bridetra.platform.db.DataStoreManager;
import com.bridetra.platform.user.UserInfo;
import com.norvono.chongchong.Bugs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * Account text of the current (newest) user, read through SessionManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    private final TextFormatter formatter = TextFormatter.getInstance();
    private long time = 1000;

    @Before
    public void startGame() {
        // Starting the game activity sets up the platform that the data store and formatter read
        // through.
        Robolectric.buildActivity(Bugs.class).setup();
    }

    private void signIn(String name, String kubi) {
        UserInfo user = new UserInfo();
        user.setUserId(name);
        user.setUserName(name);
        user.setRemainKuBi(kubi);
        user.setUserState(2);
        user.setLoginType(1);
        // Each call adds 1000 ms before use, so users get 2000, 3000 and so on, and the one signed
        // in last is the newest.
        user.setLastSyncTime(new Date(time += 1000));
        DataStoreManager.getDataStore().saveUser(user);
    }

    @Test
    public void currentAccountAndBalanceAreTheNewestUsers() {
        // With no user stored, the account text is empty.
        assertEquals("", formatter.getCurrentAccount());
        signIn("first", "1");
        signIn("second", "12.346");
        assertEquals("second", formatter.getCurrentAccount());
        assertEquals("12.346", formatter.getCurrentBalance());
        // Rounded to two decimals: 12.346 becomes 12.35, while getCurrentBalance keeps the raw
        // text.
        assertEquals("12.35", formatter.getFormattedBalance());

        signIn("third", "12.0");
        // The trailing zero is dropped, so 12.0 shows as 12.
        assertEquals("12", formatter.getFormattedBalance());
        signIn("fourth", "");
        assertEquals("", formatter.getFormattedBalance());
    }

    @Test
    public void namesAreCutAtTheirOwnLengths() {
        assertEquals("abcdefghijkl", formatter.truncateName("abcdefghijkl"));
        assertEquals("abcdefghijkl…", formatter.truncateName("abcdefghijklm"));
        assertEquals("虫虫快讯虫", formatter.truncateName("虫虫快讯虫"));
        // Latin names keep up to 12 characters and Chinese ones up to 5; one more adds an ellipsis
        // after the kept part.
        assertEquals("虫虫快讯虫…", formatter.truncateName("虫虫快讯虫虫"));
        assertEquals("", formatter.truncateName(null));

        signIn("abcdefghijklmno", "0");
        // The 15-letter name is cut to 10 for the account and 14 for the title; the 6-character
        // Chinese name is cut to 5 for the account and kept whole for the title.
        assertEquals("abcdefghij…", formatter.getShortAccount());
        assertEquals("abcdefghijklmn…", formatter.getShortTitle());
        signIn("虫虫快讯虫虫", "0");
        assertEquals("虫虫快讯虫…", formatter.getShortAccount());
        assertEquals("虫虫快讯虫虫", formatter.getShortTitle());
    }
}
