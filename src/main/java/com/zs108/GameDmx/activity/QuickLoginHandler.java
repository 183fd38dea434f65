/*
 * Message handler for the quick-login screen. Message code 2 shows an exit confirmation dialog:
 * its positive button calls exitApp on the activity, and its negative button only dismisses the
 * dialog. All other codes are ignored.
 */
package com.zs108.GameDmx.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class QuickLoginHandler extends Handler {
	final QuickLoginActivity activity;

	QuickLoginHandler(QuickLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			new AlertDialog.Builder(activity).setTitle("提示")
			.setMessage("确认退出游戏?")
			.setPositiveButton("确定",
					new QuickLoginOkListener(this))
					.setNegativeButton("取消",
							new QuickLoginCancelListener(this)).show();
			break;
		}
		default:
			break;
		}
	}
	
}
