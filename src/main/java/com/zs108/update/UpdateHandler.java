/*
 * Runs on the manager's looper and does the work the worker threads hand off: dialogs, toasts,
 * callbacks and unpacking. Message 2 unpacks the archive into the resource directory and deletes
 * it. It then records the server version in the version file and in GameAPIConst.RES_VER, and
 * reports state 1. The other codes show dialogs or toasts, start the update or forward progress.
 */
package com.zs108.update;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zs108.Interface.GameAPIConst;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

final class UpdateHandler extends Handler {
	final ResUpdateManager owner;

	UpdateHandler(ResUpdateManager manager) {
		super();
		owner = manager;
	}

	public final void handleMessage(Message message) {

		switch (message.what) {
		default:
			break;
		case 1:
			owner.callback.onProgress(owner.progressPercent, owner.downloadedBytes);
			break;
		case 2:
			// The archive is deleted whether or not unpacking succeeded, so after a failed unpack
			// the next download starts from the beginning instead of resuming.
			boolean unzipped = ZipUtil.unzip(ResStorage.resPath + owner.zipFileName,
					ResStorage.resPath);
			File zipFile = new File(ResStorage.resPath + owner.zipFileName);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			// 解压失败时不记录新版本号,按资源下载失败处理
			if (!unzipped) {
				owner.callback.onError();
				break;
			}

			File verFile = new File(ResStorage.resPath
					+ ResStorage.versionFileName);
			// A failed write of the version file is only printed; the in-memory version below is
			// still updated.
			try {
				verFile.createNewFile();
				FileWriter fileWriter= new FileWriter(verFile);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				PrintWriter printWriter = new PrintWriter(bufferedWriter);
				printWriter.println(owner.serverVersion);
				printWriter.close();
				bufferedWriter.close();
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Later checks compare against this value, so the version just installed is not
			// offered again.
			GameAPIConst.RES_VER = owner.serverVersion;
			owner.callback.onState(1);
			break;
		case 70:
			android.app.AlertDialog.Builder warning = new android.app.AlertDialog.Builder(owner.context);
			warning.setCancelable(false);
			warning.setTitle("游戏资源更新");
			warning.setMessage("此次更新是强制更新,如果选择不更新将无法进入游戏,您确定不更新?");
			warning.setPositiveButton("确定", new ForceConfirmListener(this));
			// In this dialog, the negative button is the one that goes ahead with the update.
			warning.setNegativeButton("立即更新", new ForceUpdateListener(this));
			Dialog dialog = warning.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;

		case 100:
			owner.startUpdate();
			break;
			
		case 50:
			Toast.makeText(owner.context, "本地版本号低于当前最低版本号,必须更新客户端", Toast.LENGTH_LONG).show();
			owner.callback.onClientOutdated();
			break;
			
		case 101:
			owner.showUpdateDialog();
			break;

		case 3:
			Toast.makeText(owner.context,"SD卡处于不可用状态", Toast.LENGTH_LONG).show();
			break;

		case 4:
			Toast.makeText(owner.context,"SD卡处于USB打开状态,不可用", Toast.LENGTH_LONG).show();
			break;

		case 5:
			Toast.makeText(owner.context,"创建文件失败", Toast.LENGTH_LONG).show();
			break;
			
		case 6:
			Toast.makeText(owner.context,"SD卡可用空间不足", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
