/*
 * NetSender reads these fields directly: data becomes the UTF-8 POST body, retryCount the extra
 * attempts, version the ver header.
 */
package cn.uc.stat.net;

public final class NetRequest {

	String data;
	int retryCount;
	int version;

	public void setData(String data) {
		this.data = data;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
