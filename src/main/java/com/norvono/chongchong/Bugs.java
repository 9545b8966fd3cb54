package com.norvono.chongchong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.norvono.flurry.FlurryDataInterface;
import com.norvono.payment.PayInterface;

/**
 * The game activity. The game itself is native code (libgame): this activity loads it, hands
 * the payment bridge its context, sets up the platform SDK and starts the reminder service.
 */
public class Bugs extends Activity
{
	private static final String APP_ID = "bugs-app-id";
	private static final String APP_KEY = "bugs-app-key";
	private static final String APP_SECRET = "bugs-app-secret";

	private static SdkHelper sdkHelper = null;

	/**
	 * Loads libgame when the class loads, before onCreate and before any native method can be
	 * called.
	 */
	static
	{
		System.loadLibrary("game");
	}

	public static SdkHelper getSdkHelper()
	{
		return sdkHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PayInterface.setContext(this);
		// The SDK is set up before SdkHelper and the service are created, so the context the SDK
		// reads is already in place.
		DkPlatform.getInstance().init(this, new DkPlatformSettings(APP_ID, APP_KEY, APP_SECRET));
		sdkHelper = new SdkHelper(this);
		startService(new Intent(this, NotiLocalService.class));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryDataInterface.start(this);
	}

	@Override
	protected void onStop()
	{
		// Ends the analytics session before super.onStop, mirroring the start in onStart.
		FlurryDataInterface.end(this);
		super.onStop();
	}
}
