/*
 * Reports the active network kind through the ConnectivityManager of DkPlatform's application
 * context, so DkPlatform.init must have run first.
 */
package com.bridetra.platform.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DkPlatform;

public class DkSystemUtil {

    /**
     * The kind of the active network: "wifi", "mobile", or "none".
     */
    public String getConnectType() {
        ConnectivityManager cm = (ConnectivityManager) DkPlatform.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        // Any active network that is not Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
