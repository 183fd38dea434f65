/*
 * Animation listener for the welcome image; when the entrance animation ends, it sends message 6
 * to the activity's handler. Start and repeat events are ignored.
 */
package com.zs108.GameDmx.activity;

import android.view.animation.Animation;

final class WelcomeAnimationListener implements Animation.AnimationListener {
	final WelcomeActivity activity;

	WelcomeAnimationListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.handler.sendEmptyMessage(6);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
