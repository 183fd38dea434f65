/*
 * The click only dismisses the dialog, so no purchase starts and the activity stays as it was.
 */
package com.evrevan;

import android.content.DialogInterface;

// 会员购买提示: "取消"
final class CancelMemberListener implements DialogInterface.OnClickListener {

	final PayHallActivity activity;

	CancelMemberListener(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
