/*
 * Handles the cancel button of the charge confirmation dialog; the click does nothing, so the
 * dialog simply closes.
 */
package com.evrevan.recharge2;

import android.content.DialogInterface;

final class CancelPayListener implements DialogInterface.OnClickListener {

	final OrderPayment payment;

	CancelPayListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
