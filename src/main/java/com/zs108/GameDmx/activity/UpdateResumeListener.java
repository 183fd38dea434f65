/*
 * Negative button of the app download error dialog (handler code 6). With exitOnBack true, it
 * flags any existing updater to stop and ends the process; otherwise it opens GameCommon and
 * finishes the update screen. It does not check the re_login flag.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zs108.GameCommon.GameCommon;

final class UpdateResumeListener implements DialogInterface.OnClickListener {
	private final UpdateHandler handler;

	UpdateResumeListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (handler.activity.exitOnBack) {
			if (null != handler.activity.appUpdater) {
				handler.activity.appUpdater.cancelled = true;
			}
			if (null != handler.activity.resourceUpdater) {
				handler.activity.resourceUpdater.stopRequested = true;
			}
			handler.activity.finish();
			System.exit(0);
		} else {
			handler.activity.startActivity(new Intent(handler.activity, GameCommon.class));
			handler.activity.finish();
		}
	}
}
