/*
 * Positive button of the resource download error dialog (handler code 9); it restarts the resource
 * download by calling startDownload on the activity's ResUpdateManager.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class ResourceRedownloadListener implements
		DialogInterface.OnClickListener {
	private final UpdateHandler handler;

	ResourceRedownloadListener(UpdateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.resourceUpdater.startDownload();
	}
}
