/*
 * Drives NotiLocalService's reminders by hand: the handler in its mMsgHandle field gets message 1
 * for the lunch reminder and 2 for the evening one, and the main looper is idled so that it
 * handles them. The process importance, faked on the ActivityManager, decides whether anything is
 * posted, and mMsgIndex in the notinum preferences counts the notification ids used. One test
 * instead lets the service's own checking run across an 11:30 moment made to fall during the test.
 */
package com.norvono.chongchong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The reminders, driven with the messages that the checking thread sends at 11:30 and 20:00.
 */
@RunWith(RobolectricTestRunner.class)
public class NotiLocalServiceTest {

    private Context context;
    private ServiceController<NotiLocalService> controller;
    private Handler handler;

    @Before
    public void startService() {
        context = RuntimeEnvironment.getApplication();
        // Starting from index 5 means the next two reminders take ids 6 and 7; commit writes the
        // value before the service is created.
        context.getSharedPreferences("notinum", 0).edit().putInt("mMsgIndex", 5).commit();
        controller = Robolectric.buildService(NotiLocalService.class).create().startCommand(0, 1);
        // The service's own handler, reached by reflection, so the tests can send it messages
        // directly.
        handler = ReflectionHelpers.getField(controller.get(), "mMsgHandle");
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    /**
     * Lists only this app's process, at the given importance, which the service checks before
     * posting.
     */
    private void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private void send(int what) {
        handler.obtainMessage(what).sendToTarget();
        // The handler runs on the main looper, so idling it delivers the message before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsBothRemindersInTheBackgroundWithGrowingIds() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        send(1);
        send(2);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification lunch = shadowOf(nm).getNotification(6);
        Notification evening = shadowOf(nm).getNotification(7);
        assertEquals("虫虫快讯：", lunch.tickerText.toString());
        assertEquals("虫虫晚报：", evening.tickerText.toString());
        assertEquals("劳累了一天，轻松时间到了，是时候来帮助下虫虫们了！",
                evening.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(lunch.contentIntent).getSavedIntent();
        assertEquals(Bugs.class.getName(), opens.getComponent().getClassName());
        // Two posted reminders moved the index from 5 to 7.
        assertEquals(7, context.getSharedPreferences("notinum", 0).getInt("mMsgIndex", 0));
    }

    @Test
    public void theLunchReminderIsPostedAfterADozeOver1130() throws Exception {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        TimeZone zone = TimeZone.getDefault();
        try {
            // checks pause, as while the device dozes, over the moment that is 11:30:00 in this zone
            ReflectionHelpers.setField(controller.get(), "mMsgHandle", null);
            long day = 24 * 3600 * 1000;
            // Milliseconds from half a second from now until 11:30 of the UTC day; at 01:00 UTC,
            // for example, that is 41400000 - 3600000 = 37800000, or 10.5 hours.
            long offset = (11 * 3600 + 30 * 60) * 1000 - (System.currentTimeMillis() + 500) % day;
            // Folds the offset into the range -12 h to +12 h and uses it as the zone, so 11:30
            // local falls about 0.5 s ahead: 37800000 gives (37800000 + 86400000 + 43200000) %
            // 86400000 - 43200000 = 37800000, a +10:30 zone.
            TimeZone.setDefault(new SimpleTimeZone((int) ((offset + day + day / 2) % day - day / 2), "dozing"));
            // Sleeps about 1.1 s past that moment while the handler is out of reach.
            Thread.sleep(1600);
            ReflectionHelpers.setField(controller.get(), "mMsgHandle", handler);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Polls for up to 5 s, idling the main looper each time so that a message sent by the
            // checking thread gets handled.
            for (int i = 0; i < 50 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("虫虫快讯：", shadowOf(nm).getNotification(6).tickerText.toString());
        } finally {
            // The default zone is process-wide, so it is put back for the other tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postsNothingInTheForeground() {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        send(1);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Nothing was posted, so the index stays at 5.
        assertEquals(5, context.getSharedPreferences("notinum", 0).getInt("mMsgIndex", 0));
    }
}
