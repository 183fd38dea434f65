/*
 * Handles the confirm button of the forced-update dialog (message 70) by closing it and asking the
 * listener to exit through onForceExit.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener 
{
    final AppUpdateHandler handler;
	
	ExitClickListener(AppUpdateHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		handler.updateManager.listener.onForceExit();
	}
	
}
