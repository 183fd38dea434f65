/*
 * Handles the update button: it closes the dialog and starts the download worker on a new thread.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class StartUpdateListener
  implements DialogInterface.OnClickListener
{
	 final ResUpdateManager owner;

	 StartUpdateListener(ResUpdateManager manager)
	{
		owner = manager;
	}

	public final void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		owner.startDownload();
	}
}
