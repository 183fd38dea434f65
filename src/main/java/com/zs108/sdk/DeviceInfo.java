/*
 * Static store of device identifiers. init fills it once from system settings, Build and the
 * telephony service, and the login, registration and action-recording code reads it.
 */
package com.zs108.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo
{
	/**
	 * Android Id.
	 */
	public static String androidId;

	/**
	 * 设备型号.
	 */
	public static String model;

	/**
	 * SDK 版本号.
	 */
	public static String sdkVersion;

	/**
	 * 手机号
	 */
	public static String phoneNumber = "";

	/**
	 * 获取手机存储状态.
	 */
	public static int getStorageState()
	{
		String state = Environment.getExternalStorageState();
		// Storage state maps to 1 when mounted, 2 when shared over USB and 3 for anything else.
		if (state.equals("mounted"))
		{
			return 1;
		}
		else if (state.equals("shared"))
		{
			return 2;
		}
		else
		{
			return 3;
		}
	}

	/**
	 * 初始化.
	 */
	public static void init(Context context)
	{
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (null == androidId)
		{
			// A null id is replaced by a fixed string, so maps built from it never get a null
			// value.
			androidId = "Emuator";
		}

		DeviceInfo.model = Build.DEVICE;
		DeviceInfo.sdkVersion = Build.VERSION.SDK;
		phoneNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
}
