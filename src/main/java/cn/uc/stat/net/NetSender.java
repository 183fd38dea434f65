/*
 * send posts once and repeats while the status isn't 200, up to retryCount more times. Each post
 * opens a fresh connection, writes the body and disconnects in finally.
 */
package cn.uc.stat.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以HTTP POST把请求数据发到统计服务器，失败时按请求的重试次数再发
 */
public final class NetSender {

	private static final int TIMEOUT = 10000;

	public static NetResponse send(NetConnection connection, String path, NetRequest request, String key) {
		int code = post(connection.address + path, request, key);
		// Example: retryCount 2 with every attempt refused makes three posts and returns -1; a 200
		// on the second post stops the loop.
		for (int i = 0; i < request.retryCount && code != HttpURLConnection.HTTP_OK; i++)
			code = post(connection.address + path, request, key);
		return new NetResponse(code);
	}

	private static int post(String address, NetRequest request, String key) {
		HttpURLConnection conn = null;
		try {
			byte[] body = request.data.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("ver", String.valueOf(request.version));
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return conn.getResponseCode();
		} catch (IOException e) {
			// -1 marks a connection or IO failure, distinct from any HTTP status, and triggers
			// another attempt.
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
