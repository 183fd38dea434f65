/*
 * Joins manufacturer, model, the word Android and the release version with single spaces.
 */
package cn.uc.stat.util;

import android.os.Build;

/**
 * 设备信息，随错误日志一起记录
 */
public final class DeviceInfo {

	public static String getInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}
}
