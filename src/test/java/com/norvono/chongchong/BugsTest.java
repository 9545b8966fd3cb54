/*
 * Starts the game activity and checks that the platform holds the application context and the
 * game's app id, that an SDK helper exists, and that NotiLocalService was asked to start.
 */
package com.norvono.chongchong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridetra.platform.DkPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game activity sets up the platform and starts the reminder service.
 */
@RunWith(RobolectricTestRunner.class)
public class BugsTest {

    @Test
    public void startsWithPlatformInitialisedAndReminderServiceStarted() {
        Bugs bugs = Robolectric.buildActivity(Bugs.class).setup().get();

        assertSame(bugs.getApplicationContext(), DkPlatform.getInstance().getApplicationContext());
        assertEquals("bugs-app-id", DkPlatform.getInstance().getGameSettings().getAppId());
        assertNotNull(Bugs.getSdkHelper());
        // The next service start the activity requested is the reminder service.
        Intent service = shadowOf(bugs).getNextStartedService();
        assertEquals(NotiLocalService.class.getName(), service.getComponent().getClassName());
    }
}
