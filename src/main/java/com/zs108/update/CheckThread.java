/*
 * Runs the version check on its own thread and turns the server reply into callback states and
 * handler messages. The reply is split on single spaces into version, download URL, archive size
 * and description. A newer server version marks the update as forced, names the archive and posts
 * message 101 to show the dialog. The thread sets checkFinished for the timeout thread and acts on
 * the reply only if that thread has not set skipCheck.
 */
package com.zs108.update;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

final class CheckThread extends Thread
{
  final ResUpdateManager owner;

  CheckThread(ResUpdateManager manager)
  {
	super();
    owner = manager;
  }

  public final void run()
  {
    try
    {
      Logger.log("startCheckUpdate1111");
      String info = owner.fetchServerVersion();
      Logger.log("startCheckUpdate2222 no_deal_checkupdate = " + owner.skipCheck);
      owner.checkFinished = true;
      if (!owner.skipCheck)
      {
        if (info != null)
        {
          String[] resources = info.split(" ");
          // A reply with fewer than two fields counts as a failed check (state 2). Fields 2 and 3
          // are read later, and a reply that lacks them ends in the catch, also with state 2.
          if (resources.length > 1){
        	  resources[0] = resources[0].trim();
        	  resources[1] = resources[1].trim();
              owner.serverVersion = resources[0];
              Logger.log("server_version = " + owner.serverVersion + "    GameAPIConst.RES_VER = " + GameAPIConst.RES_VER);
              Logger.log("length = " + GameAPIConst.RES_VER.length());
              // Versions are compared as floats: local "1.2" against server "1.3" gives a negative
              // result and leads into the update path.
              if (Float.compare(Float.valueOf(GameAPIConst.RES_VER.trim()), Float.valueOf(owner.serverVersion)) < 0)
              {
                  owner.callback.onState(3);
                  owner.forceUpdate = true;
                  // Example: local 1.2 and server 1.3 give res_ver_1.2_1.3.zip.
                  owner.zipFileName = ("res_ver_" + GameAPIConst.RES_VER + "_" + owner.serverVersion + ".zip");
                  owner.updateInfo = (owner.updateInfo + resources[3]);
                  if (null != resources[1])
                  {
                      owner.downloadUrl = resources[1];
                      owner.totalSize = Integer.valueOf(resources[2]);
                      owner.callback.onTotalSize(owner.totalSize);
                      owner.handler.sendEmptyMessage(101);
                  }
              }
              else{
            	  owner.callback.onState(1);
              }
          }else{
        	  owner.callback.onState(2);
          }
        }else{
        	Logger.log("ResUpdateManager check fail info is null");
        	owner.callback.onState(2);
        }
        if (owner.progressDialog != null)
        {
          owner.progressDialog.cancel();
          owner.progressDialog.dismiss();
          owner.progressDialog = null;
        }
      }
    }
    catch (Exception e)
    {
    	owner.callback.onState(2);
    	Logger.log("ResUpdateManager exception = " + e.toString());
    }
  }
}
