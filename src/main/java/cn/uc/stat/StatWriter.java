/*
 * Appends category-tagged lines to ucstat.log in the external storage root and tracks module start
 * times in StatPrefs.startTimes. write formats a line through buildContent and passes it to save,
 * which opens the file in append mode for each line. save is synchronized on the class, so
 * concurrent callers never interleave within a line, and an IO failure is printed and the line
 * dropped.
 */
package cn.uc.stat;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 把日志写入外部存储上的日志文件，并记录各统计项的开始时间
 */
final class StatWriter {

	private static final String LOG_FILE = "ucstat.log";

	static File getLogFile() {
		return new File(Environment.getExternalStorageDirectory(), LOG_FILE);
	}

	/** 一行日志：类别|时间|内容 */
	static String buildContent(String log, LogCategory category) {
		// Example: ("paid", STAT) gives "STAT|<current millis>|paid".
		return category.name() + "|" + System.currentTimeMillis() + "|" + log;
	}

	static void write(String log, LogCategory category) {
		save(buildContent(log, category));
	}

	static synchronized void save(String log) {
		File file = getLogFile();
		file.getParentFile().mkdirs();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				out.write(log + "\n");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void markStart(String module, long time) {
		StatPrefs.startTimes.put(module, time);
	}

	static boolean hasStart(String module) {
		Long start = StatPrefs.startTimes.get(module);
		// clearStart stores 0 instead of removing the entry, so both null and 0 mean no start.
		return start != null && start > 0;
	}

	static long getCost(String module) {
		return System.currentTimeMillis() - StatPrefs.startTimes.get(module);
	}

	static void clearStart(String module) {
		StatPrefs.startTimes.put(module, 0L);
	}
}
