/*
 * Button listener for the alert shown when handling the order result threw; the click only closes
 * the dialog.
 */
package com.evrevan.recharge2;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener {

	final OrderPayment payment;

	ErrorDismissListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
