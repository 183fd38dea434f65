package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the sharing SDK's entry point: not the real SDK.
 */
public final class ShareSDK {

	public static Context context = null;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}
}
