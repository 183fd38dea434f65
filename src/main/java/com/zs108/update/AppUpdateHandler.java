/*
 * Runs on the looper of the thread that built the owning UpdateManager and turns integer codes
 * posted by worker threads and dialog listeners into UI work: progress and completion callbacks,
 * launching the package installer, the update and forced-update dialogs, storage error toasts and
 * forced exit. Messages carry no payload, so each case reads its values from UpdateManager fields,
 * which must be set before the code is posted.
 */
package com.zs108.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class  AppUpdateHandler extends  Handler
{ 
    final UpdateManager updateManager;
	
	AppUpdateHandler(UpdateManager manager)
	{
		this.updateManager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:		
			// Progress values are read when the message runs, not when it was posted, so several
			// queued code-1 messages may all report the latest numbers.
			updateManager.listener.onDownloadProgress(updateManager.progress,updateManager.downloadedBytes);
			break;

		case 2:
			updateManager.listener.onDownloadComplete();
			// savedToSdCard picks where the APK was written: downloadDir on external storage, or
			// the app's private files directory.
			if(updateManager.savedToSdCard){
				File apkFile = new File(UpdateManager.downloadDir, updateManager.apkFileName);
				if (!apkFile.exists()) {
					// A missing file ends the case here, so neither the installer nor the
					// forced-exit message 50 follows.
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
				updateManager.context.startActivity(intent);		
			}else{
			      Intent intent = new Intent();
			      intent.setAction("android.intent.action.VIEW");	
				  intent.setDataAndType(Uri.parse("file://"+updateManager.context.getFilesDir().getAbsolutePath()+"/"+updateManager.apkFileName), "application/vnd.android.package-archive");
			      updateManager.context.startActivity(intent);
			}
			    // For a forced update the game shuts down right after handing off to the
			    // installer, because message 50 shows a toast and calls onForceExit.
			    if(updateManager.forceUpdate){
			    	updateManager.handler.sendEmptyMessage(50);
			    }
			break;

		case 100:
			updateManager.startUpdate();
			break;
		case 101:// 更新之前显示是否需要下载对话框
			updateManager.showUpdateDialog();
			break;
		// Shown when a forced update is postponed, and neither button continues without updating:
		// one exits through ExitClickListener, the other restarts the download through
		// RetryUpdateListener.
		case 70:
			AlertDialog.Builder builder= new AlertDialog.Builder(updateManager.context);
			builder.setCancelable(false);
			builder.setTitle("游戏版本更新");		
			builder.setMessage("此次更新是强制更新,如果选择不更新将无法进入游戏,您确定不更新?");
			builder.setPositiveButton("确定", new ExitClickListener(this));
			builder.setNegativeButton("立即更新", new RetryUpdateListener(this));
			Dialog dialog=builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();	
			break;
		// Codes 3 to 6 come from UpdateStarter, and 3, 4 and 5 are translated there from
		// UpdatePaths result codes, which use different numbers.
		case 3:
			Toast.makeText(updateManager.context, "SD卡处于不可用状态", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(updateManager.context, "SD卡处于USB打开状态,不可用", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(updateManager.context, "创建文件失败", Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(updateManager.context, "SD卡可用空间不足", Toast.LENGTH_LONG).show();
			break;
		case 50:
			Toast.makeText(updateManager.context, "本地版本号低于当前最低版本号,必须更新客户端", Toast.LENGTH_LONG).show();
                updateManager.listener.onForceExit();
			 break;
		}
	}
}
