/*
 * A click closes the dialog and nothing more; the AllCardPayController is held in owner.
 */
package com.evrevan.pay2;

import android.content.DialogInterface;

// 获取订单号失败: "确定"
final class PayDialogListener implements DialogInterface.OnClickListener {

	final AllCardPayController owner;

	PayDialogListener(AllCardPayController controller) {
		this.owner = controller;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
