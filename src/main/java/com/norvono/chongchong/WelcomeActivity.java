/*
 * Splash screen: shows the welcome layout, ignores the back key, and after 2000 ms opens Bugs and
 * finishes itself.
 */
package com.norvono.chongchong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norvono.bugszdmm.baidu.R;

public class WelcomeActivity extends Activity
{
	private Handler mHandler = new Handler();
	
	@Override
	public void onBackPressed()
	{
		//不允许Bak键使其返回
		return;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(new Intent(WelcomeActivity.this, Bugs.class));
				// Finishing removes the splash from the back stack, so pressing back in Bugs does
				// not return here.
				finish();
			}
		}, 2000);			
	}
}
