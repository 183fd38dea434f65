/*
 * Only status 200 counts as success, so NetSender's -1 for a network failure fails too.
 */
package cn.uc.stat.net;

import java.net.HttpURLConnection;

public final class NetResponse {

	final int code;

	NetResponse(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return code == HttpURLConnection.HTTP_OK;
	}
}
