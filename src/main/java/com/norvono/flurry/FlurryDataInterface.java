/*
 * Static logging helper: every logInfo overload writes its arguments to the debug log under the
 * tag "Bugs Flurry". start only stores a context, and end does nothing.
 */
package com.norvono.flurry;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class FlurryDataInterface
{
	private static Context mContext;
	
	public static void start(Context context)
	{
		mContext = context;
	}

	public static void end(Context context)
	{


		
	}
	
	public static void logInfo(String info)
	{
		Log.d("Bugs Flurry", info);
	}
	
	public static void logInfo(String info, String key, String value)
	{
		Log.d("Bugs Flurry", info + "  key:" + key + "  value:" +value);
		HashMap hashmap = new HashMap();
		hashmap.put(key, value);
	}
	
	public static void logInfo(String info, boolean b)
	{
		Log.d("Bugs Flurry", info + "  " + b);
	}
	
	public static void logInfo(String info, String key, String value , boolean b)
	{
		// Only info and the flag reach the log; key and value are put into a local map that goes
		// nowhere else.
		Log.d("Bugs Flurry", info + "  " + b);
		HashMap hashmap = new HashMap();
		hashmap.put(key, value);
	}
	
	/**
	 * Declared native, so calling it needs the native library that implements it to be loaded.
	 */
	public static native String getKey();

	public static void logInfo(String info, HashMap hashmap)
	{
		Log.d("Bugs Flurry", info + "  " + hashmap);
	}
}
