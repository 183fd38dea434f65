/*
 * Keeps the process-wide stats session: a client id kept in a config file and in preferences, a
 * random session id, a sequence counter and a first-launch flag, with accessors synchronized on
 * the class. init must run first to load the debug flag, start a session and resolve the client
 * id. The logAction variants check preference flags to decide whether to report a behavior, then
 * start a thread running ActionTask or ActionLogTask, which build the session string and call back
 * into logActionWithSession or logActionWithSessionCallback.
 */
package cn.uc.stat;

import android.os.Environment;

import cn.uc.stat.util.FileStore;
import cn.uc.stat.util.PrefsReader;
import cn.uc.stat.util.StringUtils;

import java.io.File;
import java.util.UUID;

public class StatSession {

	public final static String TAG = "UCStat";
	private static final String EMPTY = "";
	private static final String SESSION_FORMAT = "ci:%s|csid:%s|sequence:%d|isfirst:%s";
	private static String sessionId = EMPTY;
	private static int sequence = 0;
	private static boolean isFirst = true;
	private static String clientId = EMPTY;
	/**
	 * Read from the config file's "debug" entry; only the exact value "true" changes routing, both
	 * here and in the action tasks.
	 */
	static String debugEnabled = EMPTY;
	private static final String configFileName = "config.properties";

	public static void init() {
		StatLog.stat(TAG, "initUCStat", EMPTY);
		debugEnabled = FileStore.read(getConfigPath(), "debug");
		resetSession();
		getClientId();
		String si = PrefsReader.readFrom("cn.uc.gamesdk.pref", "cn.uc.gamesdk.si");
		// First launch when the stored value is empty or missing.
		if (StringUtils.isEmpty(si))
			setIsFirst(true);
		else
			setIsFirst(false);
	}

	/**
	 * With debug "true", the widget flag alone decides; otherwise both the behaviors-log and
	 * widget flags must be set.
	 */
	public static void logAction(String behavior) {
		if ("true".equals(debugEnabled)) {
			if (StatPrefs.getBoolean("key_using_widget")) {
				logActionAsync(behavior);
			}
		} else
			logAction(behavior, false);
	}

	public static void logActionWithCallback(String behavior, StatCallback callback) {
		if ("true".equals(debugEnabled)) {
			if (StatPrefs.getBoolean("key_using_widget")) {
				logActionAsyncWithCallback(behavior, callback);
			}
		} else
			logActionWithCallback(behavior, callback, false);

	}

	public static void logActionWithCallback(String behavior, StatCallback callback, boolean bypass) {
		// && binds tighter than ||, so bypass true sends regardless of both flags.
		if (StatPrefs.getBoolean("key_open_behaviors_logs") && StatPrefs.getBoolean("key_using_widget") || bypass) {
			logActionAsyncWithCallback(behavior, callback);
		}
	}

	public static void logAction(String behavior, boolean bypass) {
		if (StatPrefs.getBoolean("key_open_behaviors_logs") && StatPrefs.getBoolean("key_using_widget") || bypass) {
			logActionAsync(behavior);
		}
	}

	private static synchronized void setIsFirst(boolean first) {
		isFirst = first;

	}

	private static void logActionAsync(String behavior) {
			Thread task = new Thread(new ActionTask(behavior));
			task.start();
	}

	private static void logActionAsyncWithCallback(String behavior, StatCallback callback) {
		Thread task = new Thread(new ActionLogTask(behavior, callback));
		task.start();
	}
	
	/**
	 * The enter call stores a start, so the immediate second call reports a near-zero cost and
	 * uploads it.
	 */
	static void logActionWithSession(String behavior, String session) {
		StatLog.statWithTime(behavior, "enter", session, true);
		StatLog.statWithTime(behavior, EMPTY, session, true);
	}
	
	static void logActionWithSessionCallback(String behavior, String session, StatCallback callback) {
		StatLog.statWithCallback(behavior, "enter", session, callback);
		StatLog.statWithCallback(behavior, EMPTY, session, callback);
	}

	private static String getConfigPath() {
		int gameId = StatPrefs.getInt("key_gameId");
		return getStorageDir() + File.separator + EMPTY + File.separator + gameId + File.separator + configFileName;
	}

	/**
	 * Falls back to a fixed path when external storage is not mounted or not writable.
	 */
	private static String getStorageDir() {
		File dir = Environment.getExternalStorageDirectory();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && dir.canWrite()) {
			return dir.getAbsolutePath();
		} else {
			return "/sdcard/";
		}
	}

	private static synchronized String createClientId() {
		String clientId = UUID.randomUUID().toString();
		PrefsReader.write(EMPTY, clientId);
		FileStore.write(getConfigPath(), EMPTY, clientId);
		StatLog.stat(TAG, "initCI", EMPTY+clientId);
		return clientId;
	}

	/**
	 * Lookup order: cached value, config file, preferences, then a new UUID; an id found only in
	 * preferences is copied to the file when storage is writable.
	 */
	static synchronized String getClientId() {
		if (StringUtils.isEmpty(clientId))
			clientId = FileStore.read(getConfigPath(), EMPTY);
		if (StringUtils.isEmpty(clientId)) {
			clientId = PrefsReader.read(EMPTY);
			if (StringUtils.isEmpty(clientId))
				clientId = createClientId();
			else {
				File dir = Environment.getExternalStorageDirectory();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && dir.canWrite()) {
					FileStore.write(getConfigPath(), EMPTY, clientId);
				}
			}
		}
		StatLog.stat(TAG, "getCI", EMPTY+clientId);
		return clientId;
	}

	private static synchronized void resetSession() {
		sessionId = UUID.randomUUID().toString();
		sequence = 0;
	}

	static synchronized String getSessionId() {
		return sessionId;
	}

	/**
	 * Pre-increment: the first call after resetSession returns 1.
	 */
	static synchronized int nextSequence() {
		return ++sequence;
	}

	static synchronized boolean isFirst() {
		return isFirst;
	}
}
