/*
 * Each message goes to logcat under tag zs108 and, while logFolder is set, is also appended to
 * log.txt; file errors reach logcat only.
 */
package com.zs108.network;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;

/**
 * 日志：写到 logcat，设置了 logFolder 之后同时追加到该目录下的 log.txt
 */
public final class Logger {
	/** 日志目录（以分隔符结尾），为 null 时只写 logcat */
	public static String logFolder = null;

	public static void log(String msg) {
		Log.d("zs108", "" + msg);
		if (logFolder == null) {
			return;
		}
		try {
			new File(logFolder).mkdirs();
			// logFolder is joined directly with log.txt, so it must end with a separator.
			FileWriter writer = new FileWriter(logFolder + "log.txt", true);
			writer.write(msg + "\n");
			writer.close();
		} catch (Exception e) {
			Log.d("zs108", "log file err:" + e.toString());
		}
	}
}
