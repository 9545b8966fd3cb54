package com.bridetra.platform.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DkPlatform;

public class DkSystemUtil {

    /**
     * The active network's type name in lower case ("wifi", "mobile"), or "none".
     */
    public String getConnectType() {
        ConnectivityManager cm = (ConnectivityManager) DkPlatform.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName().toLowerCase();
    }
}
