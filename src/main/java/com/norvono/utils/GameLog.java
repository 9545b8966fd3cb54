package com.norvono.utils;

import android.util.Log;

/**
 * The game's log, written to logcat under the tag "Bugs".
 */
public class GameLog
{
	public static void e(String message)
	{
		// Error level only, under a fixed tag whatever the caller.
		Log.e("Bugs", message);
	}
}
