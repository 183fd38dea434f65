/*
 * Acts as the timeout for the version check. It counts countdown down once per second and stops
 * early when the check thread sets checkFinished. If the count reaches zero, it sets skipCheck and
 * reports state 2.
 */
package com.zs108.update;

import com.zs108.network.Logger;

final class ReleaseTimeThread extends Thread
{
	final ResUpdateManager owner;

	ReleaseTimeThread(ResUpdateManager manager)
	{
		super();
		owner = manager;
	}

	public final void run(){
		// Starting from 60, this allows about a minute.
		while (owner.countdown > 0 && !owner.skipCheck) {
		     --owner.countdown;
		     Logger.log("releaseTime = " + owner.countdown);
		     if (owner.checkFinished) break;
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		Logger.log("releaseTime111 = " + owner.countdown);
		if (owner.countdown <= 0) {
		      // only a timeout makes the check thread drop its late result
		      owner.skipCheck = true;
		      Logger.log("releaseTime222 = " + owner.countdown);
		      owner.callback.onState(2);
		}
	}
}
