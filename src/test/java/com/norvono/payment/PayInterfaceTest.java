/*
 * Drives the static PayInterface entry points the way native game code would, against a Bugs
 * activity built through its full Robolectric lifecycle before each test. Results are read back
 * through Robolectric shadows: logcat entries, the latest dialog, the next started intent and
 * faked telephony values. Purchase results reach the log only through the main looper, so each pay
 * call is followed by idling that looper before the log is checked. The billing paid flag is
 * static and shared by all tests, so the test that sets it restores it.
 */
package com.norvono.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridetra.platform.stub.DkBilling;
import com.norvono.chongchong.Bugs;
import com.norvono.flurry.FlurryDataInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;

/**
 * What the native game asks of PayInterface, with Bugs created as the app creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayInterfaceTest {

    /**
     * A fresh folder for each test, deleted afterwards, so an apk made in one test never exists in
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Bugs bugs;

    @Before
    public void startGame() {
        // setup() runs create, start, postCreate, resume and visible, so PayInterface works with
        // an activity in the state a running app has.
        bugs = Robolectric.buildActivity(Bugs.class).setup().get();
        // Drops entries written while the activity started, so each logged() check sees only what
        // the test itself caused.
        ShadowLog.clear();
    }

    /**
     * True only when an entry under this tag has exactly this message; a prefix or substring does
     * not count.
     */
    private boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(entry -> entry.msg.equals(message));
    }

    @Test
    public void purchasesReachTheGameUnpaidUnlessBillingSaysPaid() {
        PayInterface.pay(1, 66, 600);
        // Runs the work posted to the main looper, where the stub billing delivers its answer;
        // without it the result line would not be logged yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PayInterface.gPayType);
        // result=0 is the unpaid answer, because setPaid(true) has not been called at this point.
        assertTrue(logged("game", "onPayResultExt id=1 result=0 price=600 marrows=1"));

        // The paid flag is a static field of DkBilling, so the finally block resets it even if pay
        // throws; otherwise later tests would get paid purchases.
        DkBilling.setPaid(true);
        try {
            PayInterface.pay(2, 120, 1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DkBilling.setPaid(false);
        }
        // result=1 is the paid answer; id 2 and price 1000 come from the call above.
        assertTrue(logged("game", "onPayResultExt id=2 result=1 price=1000 marrows=1"));
    }

    @Test
    public void productsComeFromTheGameAndTheOldPayOnlyLogs() {
        assertEquals(600, PayInterface.getPrice(1));
        assertEquals(66, PayInterface.getMarrows(1));
        assertTrue(PayInterface.getOrderId().startsWith("bugs"));

        // The one-argument pay is expected to log a deprecation line under the Bugs tag and
        // nothing under the game tag, even after the looper is idled.
        PayInterface.pay(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Bugs", "Deprecated method, bye."));
        assertTrue(ShadowLog.getLogsForTag("game").isEmpty());
    }

    @Test
    public void pauseShowsTheSdkPausePage() {
        PayInterface.pauseInternalGame();
        // ShadowAlertDialog records the most recently shown AlertDialog, which is how the pause
        // page is found with no reference returned by PayInterface.
        AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(page.isShowing());
        assertEquals("Paused", shadowOf(page).getTitle().toString());
    }

    @Test
    public void deviceInfoComesFromThePhone() {
        // The permission is granted first because Android guards these phone identifiers behind
        // READ_PHONE_STATE.
        shadowOf(bugs.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) bugs.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setLine1Number("13800138000");
        WifiManager wm = (WifiManager) bugs.getSystemService(Context.WIFI_SERVICE);

        assertEquals("356938035643809", PayInterface.getUniqueId());
        assertEquals("460001234567890", PayInterface.getImsi());
        assertEquals("13800138000", PayInterface.getTelNum());
        // No MAC is set, so the expected value is whatever the shadow WifiManager reports.
        assertEquals(wm.getConnectionInfo().getMacAddress(), PayInterface.getDeviceMac());
        // Model, device and product joined by colons, e.g. "m:d:p" for model m, device d and
        // product p.
        assertEquals(Build.MODEL + ":" + Build.DEVICE + ":" + Build.PRODUCT, PayInterface.getDeviceName());
        assertEquals("Android_" + Build.VERSION.RELEASE, PayInterface.getDeviceOS());
        assertEquals("1.0", PayInterface.getAppVer());
    }

    @Test
    public void installApkOpensTheInstallerOnlyWhenTheFileExists() throws Exception {
        // The trailing separator matters: installApk is handed a directory prefix, and the apk it
        // looks for is that prefix plus bugs_temp.apk.
        String dir = folder.getRoot().getPath() + File.separator;
        PayInterface.installApk(dir);
        assertNull(shadowOf(bugs).getNextStartedActivity());

        File apk = folder.newFile("bugs_temp.apk");
        PayInterface.installApk(dir);
        Intent install = shadowOf(bugs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void everyLogOverloadWritesToLogcat() {
        HashMap<String, String> map = new HashMap<>();
        map.put("level", "3");
        FlurryDataInterface.logInfo("win", map);
        FlurryDataInterface.logInfo("buy", "item", "net");
        // The map overload logs the event name, two spaces and the map's toString; the
        // three-string overload labels its key and value with key: and value:.
        assertTrue(logged("Bugs Flurry", "win  {level=3}"));
        assertTrue(logged("Bugs Flurry", "buy  key:item  value:net"));
    }
}
