/*
 * Dialog click listener that finishes the WelcomeActivity passed to its constructor, whichever
 * button was pressed.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	/** Activity */
	final WelcomeActivity activity;

	/**
	 * 点击之后应答
	 * 
	 * @param welcomeAct
	 *            Activity
	 */
	FinishClickListener(final WelcomeActivity welcomeAct) {
		activity = welcomeAct;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
