/*
 * Handles the second button of the forced-update dialog by closing it and starting the download
 * again through startDownload.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class RetryUpdateListener implements DialogInterface.OnClickListener 
{
    final AppUpdateHandler handler;
	
	RetryUpdateListener(AppUpdateHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		handler.updateManager.startDownload();
	}
	
}
