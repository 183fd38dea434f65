package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

/**
 * Restarts the app download through the existing UpdateManager; appUpdater is set when code 8 is
 * handled.
 */
final class UpdateRedownloadListener implements DialogInterface.OnClickListener
{
	private final UpdateHandler handler;

	UpdateRedownloadListener(UpdateHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		handler.activity.appUpdater.startDownload();
	}
}
