/*
 * Handles the decline button of the update dialog. For a forced update it posts message 70 to show
 * a second warning; otherwise it reports state 1 to the callback.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class CancelUpdateListener
  implements DialogInterface.OnClickListener
{
	  final ResUpdateManager owner;

	  CancelUpdateListener(ResUpdateManager manager)
	  {
	    owner = manager;
	  }
	  public final void onClick(DialogInterface dialog, int which){
		    dialog.dismiss();
		    if (owner.forceUpdate)
		    {
		      owner.handler.sendEmptyMessage(70);
		      return;
		    }
		      owner.callback.onState(1);
	  }
	}
