package com.bridetra.platform.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bridetra.platform.DkPlatform;

/**
 * Identifiers of this device.
 */
public class DeviceUtil {

    /**
     * The phone's IMEI, or "" when it has none or the phone-state permission is missing.
     */
    public static String getImei() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission and is refused to ordinary apps on
            // newer Android. Both cases end in the SecurityException branch.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The device's Android id.
     */
    public static String getUdid() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        // Passed through as Settings returns it, with no "" fallback.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
