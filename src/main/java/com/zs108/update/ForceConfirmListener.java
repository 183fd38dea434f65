package com.zs108.update;

import android.content.DialogInterface;

final class ForceConfirmListener
       implements android.content.DialogInterface.OnClickListener
{
  final UpdateHandler owner;

  ForceConfirmListener(UpdateHandler updatehandler)
  {
	  owner = updatehandler;
  }

  public final void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
    owner.owner.callback.onClientOutdated();
  }
}
