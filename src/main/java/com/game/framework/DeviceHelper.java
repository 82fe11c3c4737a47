/*
 * Caches the device id, package name and version code in static fields. init must run before the
 * getters, which otherwise return "" and 0.
 */
package com.game.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceHelper {
	
	private static String deviceId = "";
	private static String packageName = "";
	private static int versionCode = 0;
	
	private DeviceHelper() { }
	
	public static void init(Context context)
	{
		String imei = null;
		// Any failure reading the telephony id, including a missing permission, is caught so that
		// the ANDROID_ID fallback below is tried.
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();			
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		
		if (imei == null)
		{
			imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		if (null == imei)
			imei = "";
		
		deviceId = imei;
		packageName = context.getPackageName();
	
		try 
		{
			PackageManager manager = context.getPackageManager();   
			PackageInfo info = manager.getPackageInfo(packageName, 0);  
			versionCode = info.versionCode;

		} 
		catch (PackageManager.NameNotFoundException e) 
		{  
			// If the lookup fails, versionCode keeps its previous value, which is 0 on the first
			// init.
			e.printStackTrace();
		}
	}
	
	public static String getDeviceId()
	{
		return deviceId;
	}
	
	public static String getPackageName()
	{
		return packageName;
	}
	
	public static int getVersionCode()
	{
		return versionCode;
	}
}
