/*
 * getDefault reads statsAddress on each call, so changing it redirects later uploads, as StatTest
 * does with a local server.
 */
package cn.uc.stat.net;

/**
 * 统计服务器的连接地址
 */
public final class NetConnection {

	/** 统计服务器地址（设置项） */
	public static String statsAddress = "http://v.game.example:8080/ucstat";

	final String address;

	NetConnection(String address) {
		this.address = address;
	}

	public static NetConnection getDefault() {
		return new NetConnection(statsAddress);
	}
}
