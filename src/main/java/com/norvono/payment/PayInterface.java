/*
 * Static bridge between the game's native code and Android. setContext must be called before any
 * method that uses the stored context to reach telephony, Wi-Fi or package services, or to start
 * an activity. Prices, item counts, order ids and the payment channel come from native methods.
 * pay(index, marrows, price) records the channel and passes the purchase to the Bugs SDK helper.
 * payNotify and payNotifyExt send results back to native code through onPayResultExt.
 */
package com.norvono.payment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvono.chongchong.Bugs;
import com.norvono.utils.GameLog;

import java.io.File;

public class PayInterface
{
	/**
	 * Set only by setContext; each method that dereferences it will throw if it is called first.
	 */
	private static Context mContext;
	
	public static final int PAYTYPE_DANGLE = 2;
	public static final int PAYTYPE_PP = 3;
    public static final int PAYTYPE_91 = 4;
    public static final int PAYTYPE_360 = 5;
    public static final int PAYTYPE_WANDOUJIA = 6;
    public static final int PAYTYPE_UC = 7;
    public static final int PAYTYPE_XIAOMI = 8;
    public static final int PAYTYPE_WEIWEI = 9;
    public static final int PAYTYPE_JINLI = 10;
    public static final int PAYTYPE_APPSTORE = 11;
    public static final int PAYTYPE_LIANXIANG = 12;
    public static final int PAYTYPE_TIANYI = 13;
    public static final int PAYTYPE_MM = 15;
    public static final int PAYTYPE_WOSTORE = 16;
    public static final int PAYTYPE_YIDONGJIDI = 17;
    public static final int PAYTYPE_AIYOUXI = 18;
    
    /**
     * Starts as PAYTYPE_MM and is replaced by the native channel value on every pay call.
     */
    public static int gPayType = PAYTYPE_MM;
    
	public static String getAId()
	{
		return "";
	}
    
	public static void setContext(Context context)
	{
		mContext = context;
	}
    
	public static String getUniqueId()
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getDeviceName()
	{
		// Fields joined as MODEL:DEVICE:PRODUCT.
		String deviceName = Build.MODEL + ":" + Build.DEVICE + ":" + Build.PRODUCT;
		Log.d("PayDebug", "deviceName:" + deviceName);
		return deviceName;
	}
	
	
	public static String getDeviceMac()
    {
    	    WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
    	    return wm.getConnectionInfo().getMacAddress();
    }
	
	public static String getDeviceOS()
	{
		// For example, a release of "4.4" yields "Android_4.4".
		return "Android_" + Build.VERSION.RELEASE;
	}
	    
	 public static String getAppVer()
	 {
		 String ver = "";	 
	     try
	     {
	    	 	ver = mContext.getPackageManager()
			 	                            .getPackageInfo(mContext.getPackageName(), 0)
			 		                        .versionName; 
	     } 
	     catch (Exception ex)
	     {
	    	 // On failure the exception is only logged, and ver keeps its initial value.
	    	 Log.d("PayDebug", "getAppVer Exception" + ex.toString());
	     }
	        
	     return ver;
	 }
	    

	private static String getSDPath()
	{ 
		File sdDir = null; 
		// The storage root is returned only when its state is MEDIA_MOUNTED; any other state gives
		// null.
		boolean sdCardExist = Environment.getExternalStorageState()  
		                    .equals(Environment.MEDIA_MOUNTED);

		if(sdCardExist)   
		{   
			sdDir = Environment.getExternalStorageDirectory();
		} 
	
        if(sdDir==null)
        {
		   return null;
        }
		else
		{   
			return sdDir.toString(); 
		}
		} 
 
	
	public static void installApk(String apkDir) 
	{  
		// apkDir is concatenated as is, so it must end with a separator: "/x/dl/" gives
		// "/x/dl/bugs_temp.apk".
		String apkPath = apkDir+"bugs_temp.apk";
		Log.d("Bugs","install "+apkPath);
	    File file = new File(apkPath);
	    // If the file is absent, the method returns silently and nothing is launched.
	    if (file.exists()) 
		{   
			Intent intent = new Intent(Intent.ACTION_VIEW);   
		    // The file URI plus the package-archive MIME type makes the system route the intent to
		    // the package installer.
		    intent.setDataAndType(Uri.parse("file://"+file.toString()), "application/vnd.android.package-archive");   
		    mContext.startActivity(intent);

	    }
	}  


	public static String getImsi()
	{
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	public static String getTelNum()
	{
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	private static native int getPayChannel();
	private static native String getPayOrderId();
	private static native int getPayMarrows(int index);
	private static native int getPayPrice(int index);

	
	/**
	 * index selects the purchasable item; the value comes straight from native code, as it does
	 * for getMarrows and getOrderId.
	 */
	public static int getPrice(int index)
	{
		return getPayPrice(index);
	}
	
	public static int getMarrows(int index)
	{
		return getPayMarrows(index);
	}
	
	public static String getOrderId()
	{
		return getPayOrderId();
	}
	
	public static int pauseInternalGame()
	{
		// Asks the SDK helper to pause the game; the return value is always 0.
		Bugs.getSdkHelper().notifyPause();
		return 0;
	}
	
	public static int pay(int index)
	{
		// Only records the channel and logs. No purchase is started, and 0 is returned.
		gPayType = getPayChannel();
		Log.d("PayDebug", "payId:" + index);
		GameLog.e("Deprecated method, bye.");
		return 0;
	}
	
	public static int pay(int index, int marrows, int price)
	{
		gPayType = getPayChannel();
		Log.d("PayDebug", "payId:" + index);
		// The helper runs the purchase. Its outcome is expected to come back through payNotify or
		// payNotifyExt, not through this return value.
		Bugs.getSdkHelper().notifyPay(index, marrows, price);
		return 0;
	}
	
	//支付结果回调
	private static native void onPayResult(int payId, int result, int value);
	private static native void onPayResultExt(int payId, int result, int price, int marrows);
	
	//支付结果回调的JAVA实现
	public static void payNotify(int payId, int resultId, int price)
	{
		// This variant always reports marrows as 1. Both Java callbacks go through onPayResultExt,
		// not onPayResult.
		onPayResultExt(payId, resultId, price, 1);
		
		Log.d("PayDebug", "PayInterface payNotify end");
	}
	
	//支付结果回调的JAVA实现
	public static void payNotifyExt(int payId, int resultId, int price, int marrows)
	{
		onPayResultExt(payId, resultId, price, marrows);
	}
}
