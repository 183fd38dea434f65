/*
 * Negative button of the quick-login exit dialog. Its click body is empty, so pressing it only
 * closes the dialog.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class QuickLoginCancelListener implements DialogInterface.OnClickListener {
	final QuickLoginHandler handler;

	QuickLoginCancelListener(QuickLoginHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
