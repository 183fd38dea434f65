/*
 * Handles the confirm button of the forced-update warning: it closes the dialog and reports the
 * client as outdated through the manager's callback.
 */
package com.zs108.update;

import android.content.DialogInterface;

final class ForceConfirmListener
       implements android.content.DialogInterface.OnClickListener
{
  final UpdateHandler handler;

  ForceConfirmListener(UpdateHandler handler)
  {
	  this.handler = handler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    handler.owner.callback.onClientOutdated();
  }
}
