/*
 * Dismisses the dialog first, then asks the handler's owner to start the download again.
 */
package com.zs108.update;

import android.content.DialogInterface;

/**
 * 强制更新提示框的“立即更新”按钮，点击后重新开始下载资源包
 */
final class ForceUpdateListener implements DialogInterface.OnClickListener 
{
	final UpdateHandler handler;

	ForceUpdateListener(UpdateHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		handler.owner.startDownload();
	}
}
