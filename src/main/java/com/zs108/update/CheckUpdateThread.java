/*
 * Fetches the server's version line on a background thread and decides between up to date,
 * optional update and forced update, reporting the outcome through onUpdateState. It races
 * ReleaseTimerThread: checkFinished tells the timer to stop counting, and noDealCheckUpdate is a
 * claim flag, so the reply is handled only if the timeout has not already reported failure. When
 * an update is found it fills the URL, size, file name and notes on UpdateManager, then posts
 * message 101 so the prompt is built on the handler's thread.
 */
package com.zs108.update;

import com.zs108.Interface.GameAPIConst;
import com.zs108.network.Logger;

final class CheckUpdateThread extends Thread {

    final UpdateManager updateManager;
	
	CheckUpdateThread(UpdateManager manager)
	{
		this.updateManager = manager;
	}
	
	@Override
	public final void run() 
	{
		try
		{				
			Logger.log("startCheckUpdate1111");
			String info = UpdateManager.requestVersionInfo();
			Logger.log("startCheckUpdate2222 no_deal_checkupdate = " + updateManager.noDealCheckUpdate);
		    // Set before the claim check so the timer's loop stops even when this reply is then
		    // dropped.
		    updateManager.checkFinished = true;
	        if(!updateManager.noDealCheckUpdate)	{
	        	updateManager.noDealCheckUpdate = true;
		
			if (info != null) {
				Logger.log("getupdateinfo = " + info);
				// The reply is split on spaces into server version, minimum version, APK URL, size
				// in bytes and update notes, in that order.
				String[] ver = info.split(" ");
				if (ver.length > 1) {
					ver[0] = ver[0].trim();
					ver[1] = ver[1].trim();
					updateManager.serverVersion = ver[0];
					Logger.log("server_version = " + updateManager.serverVersion);
					updateManager.minVersion=ver[1];
					// A server or minimum version that parses to 0 closes the progress dialog and
					// returns without any onUpdateState call, while text that is not a number
					// throws and is reported as state 2 by the catch below.
					if (0 == Float.compare(
							Float.valueOf(updateManager.serverVersion)
									.floatValue(), 0f)
							|| 0 == Float.compare(
									Float.valueOf(updateManager.minVersion)
											.floatValue(), 0f)) {
						if (updateManager.progressDialog != null) {
							updateManager.progressDialog.cancel();
							updateManager.progressDialog.dismiss();
							updateManager.progressDialog = null;
						}
						return;
					}

					// Example: local 1.2 against server 1.10 compares 2 with 10 in the second
					// field, gets a negative result and takes the update branch.
					if (ver[0] != null	&& UpdateManager.compareVersion(GameAPIConst.GAME_VERSION,
									updateManager.serverVersion) >= 0) {
						// 本地版本不低于服务器版本
						updateManager.listener.onUpdateState(1);
					} else {

						updateManager.forceUpdate = updateManager.needForceUpdate();
						if(updateManager.forceUpdate){
							 updateManager.listener.onUpdateState(3);
						}
						else{
							 updateManager.listener.onUpdateState(4);
						}

						// The name includes the server version, so a partial file from an earlier
						// attempt at the same version is found again and resumed by UpdateStarter.
						updateManager.apkFileName = GameAPIConst.GAME_SAVEFILE_NAME+ "_" + updateManager.serverVersion + ".apk";
						updateManager.updateMessage += ver[4];
						if (ver[2] != null) {
							updateManager.apkUrl = ver[2];
							updateManager.apkSize = Integer.valueOf(ver[3]);
							updateManager.listener.onUpdateSize(updateManager.apkSize);
							updateManager.handler.sendEmptyMessage(101);
		
						}
					}
				} else {
					// 版本获取失败
					updateManager.listener.onUpdateState(2);
				}
			} else {
				Logger.log("check fail info is null");
				updateManager.listener.onUpdateState(2);
			}
			
			// Reached by every path except the zero-version return above, which closes the dialog
			// itself.
			if (updateManager.progressDialog != null) {
				updateManager.progressDialog.cancel();
				updateManager.progressDialog.dismiss();
				updateManager.progressDialog = null;
			}
			
		  }
		}
		catch(Exception e)
		{
			// Any exception, including a malformed reply, is reported as a failed check, and this
			// callback runs on the worker thread, not the UI thread.
			updateManager.listener.onUpdateState(2);
			Logger.log("Exception err = " + e.toString());
		}
	}
}
