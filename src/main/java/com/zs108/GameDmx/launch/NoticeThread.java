/*
 * Waits 100 ms on its own thread, then starts NoticeActivity with the notice id in the ext extra.
 * If the wait is interrupted, the stack trace is printed and the launch still happens.
 */
package com.zs108.GameDmx.launch;

import android.content.Context;
import android.content.Intent;

import com.zs108.GameDmx.activity.NoticeActivity;

final class NoticeThread extends Thread {
	final  ActivityLauncher owner;
	private final  int noticeId;
	private final  Context context;

	NoticeThread(ActivityLauncher owner, int noticeId, Context context) {
		this.owner = owner;
		this.noticeId = noticeId;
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
		intent.putExtra("ext", this.noticeId);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, NoticeActivity.class);
		// startActivity is called from this background thread, using the context that was passed
		// to launchNotice.
		context.startActivity(intent);
	}
}
