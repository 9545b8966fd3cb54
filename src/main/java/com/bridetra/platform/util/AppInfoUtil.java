/*
 * Both lookups ask the PackageManager of DkPlatform's application context about the game's own
 * package, so DkPlatform.init must have run. Each falls back to an empty string when the package
 * cannot be found.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bridetra.platform.DkPlatform;

/**
 * The game's version and distribution channel, read from its package.
 */
public class AppInfoUtil {

    public static String getGameVersion() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        try {
            // Flags 0 is enough here, since versionName needs no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The "channel" meta-data of the application, or "" when it has none.
     */
    public static String getChannel() {
        Context context = DkPlatform.getInstance().getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getString with a default also returns "" when the value is not a string. For
            // example, a channel written as 1001 in the manifest is stored as an integer and reads
            // back as "".
            return info.metaData == null ? "" : info.metaData.getString("channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
