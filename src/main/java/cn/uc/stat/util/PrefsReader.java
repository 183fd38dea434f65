/*
 * Every method dereferences the static context, so it must be set first. read and readFrom return
 * null for a missing key, and write uses commit, which saves before returning, so a following read
 * sees the value.
 */
package cn.uc.stat.util;

import android.content.Context;

/**
 * 读写SharedPreferences中的字符串；context由使用统计的应用在StatSession.init()之前设置
 */
public final class PrefsReader {

	public static Context context;

	public static final String PREFS_NAME = "cn.uc.stat.pref";

	public static String readFrom(String prefsName, String key) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static String read(String key) {
		return readFrom(PREFS_NAME, key);
	}

	public static void write(String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
