package com.bridetra.platform.util;

import android.util.Log;

/**
 * Debug logging to logcat under the name it was created with.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Each call makes a new logger. Nothing is cached or shared per name.
     */
    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
