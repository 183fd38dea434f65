/*
 * Dialog button listener with an empty click body, so the button it backs only closes its dialog.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class QuickLoginNoopListener implements DialogInterface.OnClickListener {
	final QuickLoginActivity activity;

	QuickLoginNoopListener(QuickLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
