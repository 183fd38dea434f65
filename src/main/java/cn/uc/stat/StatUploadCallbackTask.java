/*
 * Uploads one stat record on a background thread with 2 retries at version 2; success calls
 * onSuccess, while failure writes the raw record locally and then calls onFailure, both logged at
 * debug.
 */
package cn.uc.stat;

import cn.uc.stat.net.NetResponse;

final class StatUploadCallbackTask implements Runnable {

	final String logContent;
	final String log;
	final StatCallback callback;

	StatUploadCallbackTask(String logContent, StatCallback callback, String log) {
		this.logContent = logContent;
		this.callback = callback;
		this.log = log;
	}

	public final void run() {
		NetResponse response = StatLog.sendRequest(logContent, 2, 2);
		if (response.isSuccess()) {
			StatLog.stat("UCLog", "stat", "");
			callback.onSuccess();
		} else {
			StatLog.stat("UCLog", "stat", "日志即时上传失败，写入日志文件");
			StatWriter.write(log, LogCategory.STAT);
			callback.onFailure();
		}

	}

}
