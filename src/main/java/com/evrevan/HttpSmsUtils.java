/*
 * Sends one text to phone through the default SmsManager with no sent or delivery intents;
 * exceptions are logged, not thrown.
 */
package com.evrevan;

import android.telephony.SmsManager;

import com.zs108.network.Logger;

public final class HttpSmsUtils {
	// 发送计费短信
	public static void sendSms(String phone, String text) {
		try {
			SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
		} catch (Exception e) {
			Logger.log("Exception in sendSms err:" + e.toString());
		}
	}
}
