/*
 * Handler bound to the looper of the thread that constructs it. It turns the numbered messages
 * from the resource and countdown threads into UI actions on the welcome activity. Message 1 opens
 * UpdateActivity and finishes, 3 shows and 2 dismisses a non-cancelable progress dialog, 4 shows a
 * dialog whose button finishes the activity, 5 shows a toast and finishes, and 6 starts loading.
 */
package com.zs108.GameDmx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zs108.network.NetUtil;

// 处理线程间的消息
final class WelcomeHandler extends Handler {
	/** Activity */
	final WelcomeActivity activity;

	/**
	 * 处理线程间的消息
	 * 
	 * @param welcomeAct
	 *            Activity
	 */
	WelcomeHandler(final WelcomeActivity welcomeAct) {
		super();
		activity = welcomeAct;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			final Intent intent = new Intent(activity, UpdateActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 2:
			// Requires a message 3 first; otherwise progressDialog is null here.
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
			break;
		case 3:
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setCanceledOnTouchOutside(false);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setMessage("");
			activity.progressDialog.show();
			break;
		case 4:
			new AlertDialog.Builder(activity)
					.setTitle("")
					.setMessage("")
					.setCancelable(false)
					.setPositiveButton("",
							new InitFailedFinishListener(WelcomeHandler.this)).show();
			break;
		case 5:
			NetUtil.showToast(
					activity,
					"",
					false);
			activity.finish();
			break;
		case 6:
			WelcomeActivity.startLoading(activity);
			break;
		default:
			break;
		}
	}
}
