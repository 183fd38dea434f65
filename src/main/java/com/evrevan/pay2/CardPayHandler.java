/*
 * Turns the poller's messages into dialog actions on the controller's looper: 1 closes and clears
 * the progress dialog, 2 shows a non-cancelable timeout alert whose button goes to
 * CardPayDialogListener, and other codes are ignored.
 */
package com.evrevan.pay2;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zs108.network.Logger;

final class CardPayHandler extends Handler {
	final AllCardPayController owner;

	CardPayHandler(AllCardPayController controller) {
		owner = controller;
	}

	@Override
	public final void handleMessage(Message message) {

		switch (message.what) {
		case 1:
			Logger.log("closeProgress");
			if (owner.progressDialog != null) {
				owner.progressDialog.cancel();
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity).setCancelable(false);
			builder.setTitle("充值提示");
			builder.setMessage("网络超时,请确认输入充值卡卡号和密码正确后,等待3分钟后重新登录,如果金币还未到账,请联系客服:4000000000");
			builder.setPositiveButton("确认", new CardPayDialogListener(owner)).show();
			break;
		default:
			break;
		}
	}

}
