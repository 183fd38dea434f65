/*
 * Turns the update screen's numbered messages into view changes and dialogs, reading its data from
 * UpdateActivity fields that the callbacks set just before each post. Codes 1 and 8 move the flow
 * on, to GameCommon or to the app update check. Codes 2, 6 and 9 show dialogs whose buttons are
 * the listener classes that exit, retry or continue. Codes 3 and 4 reveal the progress layout, 5
 * refreshes the progress text and bar, and any other code is ignored.
 */
package com.zs108.GameDmx.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameCommon.GameCommon;
import com.zs108.network.Logger;
import com.zs108.update.UpdateManager;

import java.text.DecimalFormat;

final class UpdateHandler extends Handler {
	final UpdateActivity activity;

	UpdateHandler(UpdateActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		AlertDialog.Builder dialog;
		switch (msg.what) {
		case 1:
			// Code 1 opens GameCommon and closes the update screen.
			Intent intent = new Intent(activity, GameCommon.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 2:
			// The wait area is hidden behind the dialog; its single button always ends the
			// process.
			activity.waitLayout.setVisibility(View.INVISIBLE);
			dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("提示")
			.setMessage("检测更新失败,请检测网络重新进入游戏！")
			.setPositiveButton("确认",
					new UpdateExitConfirmListener(this)).show();
			break;
		case 3:
			activity.spinner.setVisibility(View.INVISIBLE);
			activity.tipImage.setImageResource(R.drawable.download_wating);
			// The visibility check makes repeated code 3 or 4 messages reset the text only when
			// the layout is first shown; case 8 sets it back to GONE.
			if (View.GONE == activity.updateLayout.getVisibility()) {
				activity.downloadText.setText("下载进度:0.00M/0.00M");
				activity.updateLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			activity.spinner.setVisibility(View.INVISIBLE);
			activity.tipImage.setImageResource(R.drawable.download_wating);
			if (View.GONE == activity.updateLayout.getVisibility()) {
				activity.downloadText.setText("下载进度:0.00M/0.00M");
				activity.updateLayout.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			// Bytes are divided by 1,000,000. For example, downloadedSize 2,500,000 with totalSize
			// 10,000,000 shows 2.50M/10.00M, and "#0.00" keeps the leading zero, so 500,000 bytes
			// shows 0.50.
			float done = ((float) activity.downloadedSize) / 1000000;
			float total = ((float) activity.totalSize) / 1000000;
			String done_s = new DecimalFormat("#0.00").format(done);
			String total_s = new DecimalFormat("#0.00").format(total);
			activity.downloadText.setText("下载进度:" + done_s + "M/"
					+ total_s + "M");

			System.out.println("before dialog.progress = "
							+ activity.progressBar.getProgress());
			// progressValue is used as is, a percent from 0 to 100.
			activity.progressBar.setProgress(activity.progressValue);
			System.out.println("after dialog.progress = "
							+ activity.progressBar.getProgress());
			break;
		case 6:
			// App download failure: cancel runs UpdateResumeListener, and confirm asks the
			// existing appUpdater to download again.
			dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("程序更新提示")
					.setMessage("下载网络出现异常,是否重新下载,支持断点下载!")
					.setNegativeButton("取消", new UpdateResumeListener(this))
					.setPositiveButton("确认",
							new UpdateRedownloadListener(this)).show();
			break;
		case 8:
			Logger.log("UpdateActivity show_update_tip22 = " + activity.showUpdateTip);
			// Created here rather than in onCreate, so appUpdater exists only after state 1 from
			// onState; the code 6 retry button calls it directly.
			activity.appUpdater = new UpdateManager(activity, activity.showUpdateTip);
			activity.appUpdater.setListener(activity);
			activity.appUpdater.startCheckUpdate();
			// Switches back to the waiting view and clears the bar for the app update phase.
			activity.spinner.setVisibility(View.VISIBLE);
			activity.tipImage.setImageResource(R.drawable.update_wating);
			activity.waitLayout.setVisibility(View.VISIBLE);
			activity.updateLayout.setVisibility(View.GONE);
			activity.progressBar.setProgress(0);
			break;
		case 9:
			// Resource download failure: cancel exits or moves on according to exitOnBack, and
			// confirm restarts the resource download.
			dialog = new AlertDialog.Builder(activity);
			dialog.setTitle("资源更新提示")
					.setMessage("下载网络出现异常,是否重新下载,支持断点下载!")
					.setNegativeButton("取消",
							new UpdateExitCancelListener(this))
					.setPositiveButton("确认",
							new ResourceRedownloadListener(this)).show();
			break;
		default:
			break;
		}
	}

}
