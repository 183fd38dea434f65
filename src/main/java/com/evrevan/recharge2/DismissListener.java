/*
 * Button listener for the alert shown when no order id was returned; the click does nothing beyond
 * closing the dialog.
 */
package com.evrevan.recharge2;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	final OrderPayment payment;

	DismissListener(OrderPayment payment) {
		this.payment = payment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
