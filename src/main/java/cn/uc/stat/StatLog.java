/*
 * Static logging and timing front end for stats. Timed stats work in pairs: a call with constant
 * "enter" stores a start time for a module in StatWriter, and a later call with any other constant
 * builds a record with the elapsed cost, timestamp and user id, then writes it locally or uploads
 * it on a new thread through sendRequest. dumpStatLogs closes out pending starts by key prefix.
 * Plain messages are written through StatWriter and echoed to Logcat, with warn, error and debug
 * gated by logLevel.
 */
package cn.uc.stat;

import android.util.Log;

import cn.uc.stat.net.NetConnection;
import cn.uc.stat.net.NetRequest;
import cn.uc.stat.net.NetResponse;
import cn.uc.stat.net.NetSender;
import cn.uc.stat.util.DeviceInfo;
import cn.uc.stat.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

public final class StatLog {

	private static final String TAG = "UCGameSdk";
	/**
	 * Checked by enum ordinal: warn, debug and error log only when this level's ordinal is at
	 * least theirs; info, logUpdate and the stat paths ignore it.
	 */
	private static LogLevel logLevel = LogLevel.DEBUG;
	private static final String EMPTY = "";

	public static NetResponse sendRequest(String url, int retry) {
		return sendRequest(url, retry, 1);
	}

	/**
	 * Wraps the url as request data with the given retry count and version and sends it over the
	 * default connection; the upload tasks pass 2 retries and version 2.
	 */
	public static NetResponse sendRequest(String url, int retry, int ver) {
		NetRequest request = new NetRequest();
		request.setData(url);
		request.setRetryCount(retry);
		request.setVersion(ver);
		return NetSender.send(NetConnection.getDefault(), EMPTY, request, StatPrefs.getString(EMPTY));
	}

	private static String stackTraceToString(Exception e) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(os);
		e.printStackTrace(ps);
		return os.toString();
	}

	/**
	 * An empty prefix matches every key, so every module with a positive start time is reported
	 * with an empty code and timestamp 0, then its start is cleared.
	 */
	public static void flushStats() {
		dumpStatLogs(EMPTY, EMPTY, 0);
	}

	/**
	 * INFO, STAT and UPDATE share the info priority; categories with no case, such as ACTION,
	 * print nothing.
	 */
	private static void printToLogcat(LogCategory category, String msg) {
		switch (category) {
		case DEBUG:
			Log.d(TAG, msg);
			break;
		case WARN:
			Log.w(TAG, msg);
			break;
		case INFO:
		case STAT:
		case UPDATE:
			Log.i(TAG, msg);
			break;
		case ERROR:
			Log.e(TAG, msg);
			break;
		}
	}

	/**
	 * A stack trace replaces a blank message or is appended after a CRLF; null module and constant
	 * become empty before writing and echoing.
	 */
	private static void logInternal(LogCategory category, String module, String constant, String msg, Exception e) {
		if (e != null) {
			if (StringUtils.isBlank(msg)) {
				msg = stackTraceToString(e);
			} else {
				msg += "\r\n" + stackTraceToString(e);
			}
		}
		module = module == null ? EMPTY : module;
		constant = constant == null ? EMPTY : constant;
		String log = String.format("", module, constant, msg);
		StatWriter.write(log, category);
		printToLogcat(category, log);
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	public static void saveLog(String log) {
		StatWriter.save(log);
	}

	/**
	 * Synchronized so dumps run one at a time; a null prefix matches nothing, and any exception is
	 * logged as a warning instead of propagating.
	 */
	private static synchronized void dumpStatLogs(String prefix, String code, long ts) {
		try {
			Set<Map.Entry<String, Long>> set = StatPrefs.startTimes.entrySet();
			for (Map.Entry<String, Long> entry : set) {
				String key = entry.getKey();
				boolean startProcess = entry.getValue() > 0;
				if (startProcess) {
					// Example: prefix "page." matches "page.home" but not "cost-login.net".
					if (prefix != null && ((prefix.length() > 0 && key.startsWith(prefix)) || (prefix.length() == 0))) {
						stat(key, code, EMPTY, ts);
						StatWriter.clearStart(key);
					}
				}
			}

		} catch (Exception e) {
			warn("UCLog", "dumpStatLogs", EMPTY, e);
		}

	}

	/**
	 * 
	 * @param module
	 *            关注点
	 * @param constant
	 *            常量
	 * @param msg
	 *            消息
	 */
	public static void stat(String module, String constant, String msg) {
		// Goes through debug logging, so it obeys logLevel and records no start time or cost.
		debug(module, constant, msg, null);
	}

	public static void stat(String module, String constant, String msg, long ts) {
		recordStatWithFlush(module, constant, msg, false, ts);
	}

	/**
	 * Unlike recordStatWithFlush, it always uploads and never clears the start; with no start for
	 * the module nothing is sent and the callback is never invoked.
	 */
	private static void recordStatCallback(String module, String constant, String msg, long ts, StatCallback callback) {
		if (constant.equals("enter")) {
			StatWriter.markStart(module, System.currentTimeMillis());
		} else {
			if (StatWriter.hasStart(module)) {
				int userId = StatPrefs.getInt("key_ucid");
				long cost_delta = StatWriter.getCost(module);
				String log = String.format("", module, constant, cost_delta, ts, userId, msg);
				String logContent = StatWriter.buildContent(log, LogCategory.STAT);
				Thread task = new Thread(new StatUploadCallbackTask(logContent, callback, log));
				task.start();
				printToLogcat(LogCategory.STAT, log);
			}

		}
	}

	public static void statWithCallback(String module, String constant, String msg, StatCallback callback) {
		recordStatCallback(module, constant, msg, System.currentTimeMillis(), callback);
	}

	public static void statWithMessage(String module, String constant, String msg, boolean flush) {
		msg = String.format("msg:%s", msg);
		recordStatWithFlush(module, constant, msg, flush, System.currentTimeMillis());
	}

	/**
	 * With flush, the record is uploaded on a new thread that falls back to a local write on
	 * failure; without it, the record is written locally. constant must be non-null.
	 */
	public static void recordStatWithFlush(String module, String constant, String msg, boolean flush, long ts) {
		// "enter" only records the start time; any other action reports the time elapsed since then
		if (constant.equals("enter")) {
			StatWriter.markStart(module, System.currentTimeMillis());
		} else {
			if (StatWriter.hasStart(module)) {
				int userId = StatPrefs.getInt("key_ucid");
				long cost_delta = StatWriter.getCost(module);
				String log = String.format("", module, constant, cost_delta, ts, userId, msg);
				if (flush) {
					String logContent = StatWriter.buildContent(log, LogCategory.STAT);
					Thread task = new Thread(new StatUploadFallbackTask(logContent, log));
					task.start();

				} else
					StatWriter.write(log, LogCategory.STAT);
				printToLogcat(LogCategory.STAT, log);
				// Clearing makes later non-enter calls for this module do nothing until the next
				// enter.
				StatWriter.clearStart(module);
			}

		}
	}

	public static void statWithTime(String module, String constant, String msg, boolean flush) {
		recordStatNoCallback(module, constant, msg, flush, System.currentTimeMillis());
	}

	/**
	 * Same as recordStatWithFlush, but the start is kept, so repeated non-enter calls each report
	 * cost against the same start.
	 */
	private static void recordStatNoCallback(String module, String constant, String msg, boolean flush, long ts) {
		if (constant.equals("enter")) {
			StatWriter.markStart(module, System.currentTimeMillis());
		} else {
			if (StatWriter.hasStart(module)) {
				int userId = StatPrefs.getInt("key_ucid");
				long cost_delta = StatWriter.getCost(module);
				String log = String.format("", module, constant, cost_delta, ts, userId, msg);
				if (flush) {
					String logContent = StatWriter.buildContent(log, LogCategory.STAT);
					Thread task = new Thread(new StatUploadTask(logContent, log));
					task.start();

				} else
					StatWriter.write(log, LogCategory.STAT);
				printToLogcat(LogCategory.STAT, log);
			}

		}
	}

	/**
	 * 通知系统页面关闭
	 */
	public static void onPageClose() {
		// Reports every pending module whose key starts with "page." using code "close" and the
		// current time.
		dumpStatLogs("page.", "close", System.currentTimeMillis());
	}

	public static void info(String module, String constant, String msg) {
		logInternal(LogCategory.INFO, module, constant, msg, null);
	}

	public static void warn(String module, String constant, String msg, Exception e) {
		if (logLevel.ordinal() >= LogLevel.WARN.ordinal())
			logInternal(LogCategory.WARN, module, constant, msg, e);
	}

	/**
	 * Adds user id, device info, code, type and data to the record and strips CR and LF from msg
	 * so the record stays on one line.
	 */
	private static void logError(String module, String constant, String type, String msg, Exception e, int code,
			String data) {
		if (e != null) {
			if (StringUtils.isBlank(msg)) {
				msg = stackTraceToString(e);
			} else {
				msg += "\r\n" + stackTraceToString(e);
			}
		}
		int userId = StatPrefs.getInt("key_ucid");
		String deviceInfo = DeviceInfo.getInfo();
		module = module == null ? EMPTY : module;
		constant = constant == null ? EMPTY : constant;
		type = type == null ? EMPTY : type;
		deviceInfo = deviceInfo == null ? EMPTY : deviceInfo;
		msg = msg == null ? EMPTY : msg;

		String log = String.format("", module, constant, userId, code, type, deviceInfo,
				msg.replace("\n", "").replace("\r", ""), data);
		StatWriter.write(log, LogCategory.ERROR);
		// Logcat receives msg before stripping, so stack trace line breaks remain there.
		printToLogcat(LogCategory.ERROR, msg);
	}

	public static void error(String module, String constant, String type, String msg, Exception e, int code,
			String data) {
		if (logLevel.ordinal() >= LogLevel.ERROR.ordinal())
			logError(module, constant, type, msg, e, code, data);
	}

	public static void warn(String module, String constant, String msg) {
		warn(module, constant, msg, null);
	}

	public static void debug(String module, String constant, String msg, Exception e) {
		if (logLevel.ordinal() >= LogLevel.DEBUG.ordinal())
			logInternal(LogCategory.DEBUG, module, constant, msg, e);
	}

	/**
	 * Example: key "login" with code "net" gives module "cost-login.net", which onCostEnd later
	 * reports.
	 */
	public static void logCost(String key, String code, String constant, String msg) {
		logCostStat("cost-" + key + "." + code, constant, msg);
	}

	public static void onCostEnd() {
		dumpStatLogs("cost-", "cost", System.currentTimeMillis());
	}

	public static void logUpdate(String module, String constant, String msg) {
		logInternal(LogCategory.UPDATE, module, constant, msg, null);
	}

	public static void logCostStat(String module, String constant, String msg) {
		stat(module, constant, msg, System.currentTimeMillis());
	}

	/**
	 * Needs no prior enter and ignores logLevel; cost and timestamp are passed as 0.
	 */
	public static void statNoValues(String module, String constant, String msg) {
		int userId = StatPrefs.getInt("key_ucid");
		String log = String.format("", module, constant, 0, 0, userId, msg);
		StatWriter.write(log, LogCategory.STAT);
		printToLogcat(LogCategory.STAT, log);
	}
}
