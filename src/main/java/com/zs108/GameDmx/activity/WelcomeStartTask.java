/*
 * Delayed task posted by WelcomeActivity.onCreate that switches the activity to its welcome layout
 * and starts the animation.
 */
package com.zs108.GameDmx.activity;

final class WelcomeStartTask implements Runnable {
	final WelcomeActivity activity;

	WelcomeStartTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.showWelcomeScreen();
	}
}
