/*
 * Only button of the update-check failed dialog (handler code 2). It flags any existing updater to
 * stop, finishes the update screen and ends the process with System.exit(0), whatever exitOnBack
 * holds.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class UpdateExitConfirmListener implements
		DialogInterface.OnClickListener {
	private final UpdateHandler handler;

	UpdateExitConfirmListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (null != handler.activity.appUpdater) {
			handler.activity.appUpdater.cancelled = true;
		}
		if (null != handler.activity.resourceUpdater) {
			handler.activity.resourceUpdater.stopRequested = true;
		}
		handler.activity.finish();
		System.exit(0);
	}
}
