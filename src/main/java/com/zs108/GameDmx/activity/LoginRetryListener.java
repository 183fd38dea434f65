/*
 * Dialog button listener for the login screen; any click opens the device's wireless settings
 * through NetUtil.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

import com.zs108.network.NetUtil;

final class LoginRetryListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginRetryListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NetUtil.openWirelessSettings(activity);
	}
}
