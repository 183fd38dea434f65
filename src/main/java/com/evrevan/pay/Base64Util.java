/*
 * encode emits one line with no breaks, and decode uses the DEFAULT flag.
 */
package com.evrevan.pay;

import android.util.Base64;

public final class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	// 忽略空白和换行
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
