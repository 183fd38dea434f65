/*
 * Waits 100 ms on its own thread, then starts QuickLoginActivity with the caller's context. If the
 * wait is interrupted, the stack trace is printed and the launch still goes ahead.
 */
package com.zs108.GameDmx.launch;

import android.content.Context;
import android.content.Intent;

import com.zs108.GameDmx.activity.QuickLoginActivity;

final class QuickLoginThread extends Thread {
	final  ActivityLauncher owner;
	private final  Context context;

	QuickLoginThread(ActivityLauncher owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, QuickLoginActivity.class);
		context.startActivity(intent);
	}
}
