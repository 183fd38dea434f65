package com.evrevan.purchase;

import android.content.DialogInterface;

final class OrderErrorListener implements DialogInterface.OnClickListener {

	final OrderCallback owner;

	OrderErrorListener(OrderCallback object) {

		this.owner = object;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

		return;
	}
}
