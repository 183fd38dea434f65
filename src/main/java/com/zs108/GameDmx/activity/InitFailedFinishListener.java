/*
 * Dialog click listener that finishes the activity held by its WelcomeHandler; WelcomeHandler
 * attaches it to the positive button of the dialog it shows for message 4.
 */
package com.zs108.GameDmx.activity;

import android.content.DialogInterface;

final class InitFailedFinishListener implements DialogInterface.OnClickListener {
	/** Handler */
	final WelcomeHandler handler;

	/**
	 * 点击提示后应答的类
	 * 
	 * @param welcomeHandler
	 *            处理线程间消息的类
	 */
	InitFailedFinishListener(final WelcomeHandler welcomeHandler) {
		super();
		this.handler = welcomeHandler;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.handler.activity.finish();
	}
}
