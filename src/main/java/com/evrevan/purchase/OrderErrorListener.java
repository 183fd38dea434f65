/*
 * Handles the button on the failed-order alert; it does nothing, so clicking only closes the
 * dialog.
 */
package com.evrevan.purchase;

import android.content.DialogInterface;

final class OrderErrorListener implements DialogInterface.OnClickListener {

	final OrderCallback owner;

	OrderErrorListener(OrderCallback callback) {

		this.owner = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		return;
	}
}
