/*
 * Uploads one stat record in the background with 2 retries at version 2; on failure it writes the
 * raw record to the local stat log so it is kept.
 */
package cn.uc.stat;

import cn.uc.stat.net.NetResponse;

final class StatUploadFallbackTask implements Runnable {

	final String logContent;
	final String log;

	StatUploadFallbackTask(String logContent, String log) {
		this.logContent = logContent;
		this.log = log;
	}

	public final void run() {
		NetResponse response = StatLog.sendRequest(logContent, 2, 2);
		if (response.isSuccess()) {
			StatLog.stat("UCLog", "stat", "");
		} else {
			StatLog.stat("UCLog", "stat", "日志即时上传失败，写入日志文件");
			StatWriter.write(log, LogCategory.STAT);
		}

	}

}
