package com.zs108.update;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener 
{
    final UpdateHandler2 uh;
	
	ExitClickListener(UpdateHandler2 uhandler)
	{
		this.uh = uhandler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		uh.updateManager.listener.onForceExit();
	}
	
}
