/*
 * Runs on the Looper of the thread that created it, so PayOrderController's worker thread can post
 * 1 or 0 here; other codes are ignored.
 */
package com.evrevan;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 支付结果处理: 1为支付成功,关闭大厅;0为未成功,提示玩家并留在大厅
 */
public final class PayResultHandler extends Handler {
	private PayHallActivity activity;

	public PayResultHandler(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.finishWithResult(true);
			break;
		case 0:
			Toast.makeText(activity, "支付失败,请重试", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
