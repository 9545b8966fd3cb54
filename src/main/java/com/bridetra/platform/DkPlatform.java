package com.bridetra.platform;

import android.content.Context;

/**
 * Entry point of the platform SDK: holds the application context and the game's settings that
 * the SDK's requests and local store read.
 */
public class DkPlatform {

    /**
     * Created lazily under the class lock. The getters return null until init has run.
     */
    private static DkPlatform instance = null;

    private Context applicationContext;
    private DkPlatformSettings gameSettings;

    public static synchronized DkPlatform getInstance() {
        if (instance == null) {
            instance = new DkPlatform();
        }
        return instance;
    }

    /**
     * Called once by the game activity before any SDK call.
     */
    public void init(Context context, DkPlatformSettings settings) {
        // Keeps the application context, not the activity, so this process-wide instance never
        // holds the activity alive.
        applicationContext = context.getApplicationContext();
        gameSettings = settings;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public DkPlatformSettings getGameSettings() {
        return gameSettings;
    }
}
