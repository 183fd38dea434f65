/*
 * Dialog button listener for the registration screen; any click opens the device's wireless
 * settings through NetUtil.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

import com.zs108.network.NetUtil;

final class RegisterRetryListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterRetryListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NetUtil.openWirelessSettings(activity);
	}
}
