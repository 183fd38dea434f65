/*
 * Reads settings from the preference file that PrefsReader writes, returning an empty string, 0 or
 * false for missing keys, and holds the per-module start times StatWriter uses.
 */
package cn.uc.stat;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.stat.util.PrefsReader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计的设置（保存在PrefsReader的偏好文件里）和各统计项的开始时间
 */
public final class StatPrefs {

	/** 各统计项"enter"时记下的开始时间，0表示已清除 */
	public static final Map<String, Long> startTimes = new ConcurrentHashMap<String, Long>();

	/**
	 * Fetched on each call, so PrefsReader.context must be set beforehand or a
	 * NullPointerException follows.
	 */
	private static SharedPreferences prefs() {
		return PrefsReader.context.getSharedPreferences(PrefsReader.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}
}
