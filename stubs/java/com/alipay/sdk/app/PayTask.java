/*
 * Stand-in for the alipay payment SDK (PayTask): not the real SDK. It takes the order and answers
 * unpaid, as the SDK's own screen does when the player leaves it: resultStatus 6001, no result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	// The orders it was given, newest last
	public static final java.util.List<String> orders = new java.util.ArrayList<String>();

	public PayTask(Activity activity) {
	}

	// Blocks like the SDK's call; run it off the main thread.
	public String pay(String orderInfo, boolean showLoading) {
		synchronized (orders) {
			orders.add(orderInfo);
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
