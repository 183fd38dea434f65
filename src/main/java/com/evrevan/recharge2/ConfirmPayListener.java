/*
 * Runs when the user confirms a charge. It picks an SMS number and message body from the order
 * amount, with the order id appended to the body, and sends them through HttpSmsUtils. It then
 * shows a progress dialog on the OrderPayment, which stays up until the poll thread ends.
 */
package com.evrevan.recharge2;

import android.content.DialogInterface;

import com.evrevan.HttpSmsUtils;
import com.zs108.network.Logger;

final class ConfirmPayListener implements DialogInterface.OnClickListener {

	final OrderPayment payment;

	ConfirmPayListener(OrderPayment payment) {
		this.payment = payment;
	}

	// Sends the billing SMS that matches the order amount.
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String phoneNumber = "";
		String msgContent = "";
		Logger.log("szsMoney=" + payment.amount);
		// parseInt throws on a non-integer amount; any amount other than 10, 20 or 30 leaves both
		// strings empty.
		int money = Integer.parseInt(payment.amount);
		if (money == 10) {
			msgContent = "1044#HJ302#" + payment.orderId;
			phoneNumber = "1066916504";
		} else if (money == 20) {
			msgContent = "198#HJ303#" + payment.orderId;
			phoneNumber = "1066916506";
		} else if (money == 30) {
			msgContent = "1055#HJ304#" + payment.orderId;
			phoneNumber = "1066916508";
		}
		Logger.log("phoneNumber = " + phoneNumber + " msgContent = " + msgContent);
		HttpSmsUtils.sendSms(phoneNumber.trim(), msgContent.trim());
		// The dialog cannot be cancelled by the user; PaymentHandler closes it when
		// OrderPollThread finishes.
		payment.showProgressDialog("正在充值,请稍候(最终充值状态以运营商的短信为准,如果收到短信金币未到账,请重新登录游戏或者联系客服)...");
	}
}
