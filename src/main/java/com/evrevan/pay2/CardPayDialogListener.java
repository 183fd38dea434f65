/*
 * Clicking dismisses the dialog; the AllCardPayController given at construction is kept in owner.
 */
package com.evrevan.pay2;

import android.content.DialogInterface;

// 充值超时提示: "确认"
final class CardPayDialogListener implements DialogInterface.OnClickListener {

	final AllCardPayController owner;

	CardPayDialogListener(AllCardPayController controller) {
		this.owner = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
