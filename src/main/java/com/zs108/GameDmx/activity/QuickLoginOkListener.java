/*
 * Positive button of the quick-login exit dialog; it reaches the activity through the handler that
 * built the dialog and calls exitApp.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class QuickLoginOkListener implements DialogInterface.OnClickListener {
	final QuickLoginHandler handler;

	QuickLoginOkListener(QuickLoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.exitApp();
	}
}
