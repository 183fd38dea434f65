/*
 * Receives what OrderPollThread 'what' codes and closes the payment's progress dialog on code 1,
 * on its own looper thread; other codes are ignored.
 */
package com.evrevan.recharge2;

import android.os.Handler;
import android.os.Message;

import com.zs108.network.Logger;

final class PaymentHandler extends Handler {

	final OrderPayment payment;

	PaymentHandler(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Logger.log("closeProgress");
			payment.closeProgressDialog();
			break;
		default:
			break;
		}
	}
}
