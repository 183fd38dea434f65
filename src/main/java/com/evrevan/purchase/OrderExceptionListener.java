package com.evrevan.purchase;

import android.content.DialogInterface;

final class OrderExceptionListener implements DialogInterface.OnClickListener {

	final OrderCallback owner;

	OrderExceptionListener(OrderCallback object) {

		this.owner = object;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

		return;
	}
}
