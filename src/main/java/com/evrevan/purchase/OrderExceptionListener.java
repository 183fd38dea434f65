/*
 * Handles the button on the alert shown when onMoneyOrder throws; clicking does nothing beyond
 * closing the dialog.
 */
package com.evrevan.purchase;

import android.content.DialogInterface;

final class OrderExceptionListener implements DialogInterface.OnClickListener {

	final OrderCallback owner;

	OrderExceptionListener(OrderCallback callback) {

		this.owner = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		return;
	}
}
