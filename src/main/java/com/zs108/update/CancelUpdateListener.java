package com.zs108.update;

import android.content.DialogInterface;

final class CancelUpdateListener
  implements DialogInterface.OnClickListener
{
	  final ResUpdateManager owner;

	  CancelUpdateListener(ResUpdateManager resupdatemanager)
	  {
	    owner = resupdatemanager;
	  }
	  public final void onClick(DialogInterface paramDialogInterface, int paramInt){
		    paramDialogInterface.dismiss();
		    if (owner.forceUpdate)
		    {
		      owner.handler.sendEmptyMessage(70);
		      return;
		    }
		      owner.callback.onState(1);
	  }
	}
