/*
 * Dialog button listener that ends the app by calling exitApp on the quick-login activity it was
 * built with.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class QuickLoginLogoutListener implements
		DialogInterface.OnClickListener {
	final QuickLoginActivity activity;

	QuickLoginLogoutListener(QuickLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}
