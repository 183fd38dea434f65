/*
 * Clicking only dismisses the dialog; the activity keeps its state and no intent or callback
 * follows.
 */
package com.evrevan;

import android.content.DialogInterface;

// 安装大厅提示: "取消"
final class CancelDialogListener implements DialogInterface.OnClickListener {

	final PayHallActivity activity;

	CancelDialogListener(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
