/*
 * Closes the prompt before calling startDownload, which only starts a thread and returns, so the
 * click does not block the UI thread.
 */
package com.zs108.update;

import android.content.DialogInterface;

/**
 * 更新提示框的“立即更新”按钮，点击后开始下载更新包
 *
 */

final class StartAppUpdateListener implements DialogInterface.OnClickListener 
{
    final UpdateManager updateManager;
	
	StartAppUpdateListener(UpdateManager manager)
	{
		this.updateManager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		updateManager.startDownload();
	}
	
}
