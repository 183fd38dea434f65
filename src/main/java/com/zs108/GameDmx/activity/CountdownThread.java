/*
 * Counts the activity's shared countdown down once per second until it hits zero or initDone is
 * set, and posts message 4 to the activity's handler only when the time ran out.
 */
package com.zs108.GameDmx.activity;

import com.zs108.network.Logger;

/**
 * 资源释放倒计时
 */
final class CountdownThread extends Thread {
	/** Activity */
	final WelcomeActivity activity;

	/**
	 * 资源释放倒计时
	 * 
	 * @param welcomeAct
	 *            Activity
	 */
	CountdownThread(final WelcomeActivity welcomeAct) {
		super();
		activity = welcomeAct;
	}

	/**
	 * 倒计时
	 */
	@Override
	public final void run() {
		// 倒计时线程
		while (activity.countdown > 0 && !activity.initDone) {
			activity.countdown--;
			Logger.log("releaseTime = " + activity.countdown);
			// 暂停1秒，继续倒计时
			try {
				sleep(1000);
			} catch (final InterruptedException e) {
				// An interrupt is only printed, and counting carries on.
				e.printStackTrace();
			}
		}

		// 没有在倒计时时间内完成初始化
		if (activity.countdown <= 0) {
			// 发消息弹提示
			activity.handler.sendEmptyMessage(4);
		}
	}
}
