package com.zs108.update;

import android.content.DialogInterface;

final class StartUpdateListener
  implements DialogInterface.OnClickListener
{
	 final ResUpdateManager owner;

	 StartUpdateListener(ResUpdateManager resupdatemanager)
	{
		owner = resupdatemanager;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt){
		paramDialogInterface.dismiss();
		owner.startDownload();
	}
}
