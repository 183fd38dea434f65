/*
 * Handles the postpone button of the update prompt: a forced update raises the confirm dialog
 * through message 70, while an optional one reports state 1, the same state sent when the local
 * version is current.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class SkipUpdateListener implements  DialogInterface.OnClickListener 
{
    final UpdateManager updateManager;
	
	SkipUpdateListener(UpdateManager manager)
	{
		this.updateManager = manager;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		if(updateManager.forceUpdate){//强制更新检测框
			updateManager.handler.sendEmptyMessage(70);
		}
		else{
		     updateManager.listener.onUpdateState(1);
		}
	}
}
