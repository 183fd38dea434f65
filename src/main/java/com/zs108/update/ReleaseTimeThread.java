package com.zs108.update;

import com.zs108.network.Logger;

final class ReleaseTimeThread extends Thread
{
	final ResUpdateManager owner;

	ReleaseTimeThread(ResUpdateManager resupdatemanager)
	{
		super();
		owner = resupdatemanager;
	}

	public final void run(){
		while (owner.countdown > 0 && !owner.skipCheck) {
		     ResUpdateManager resupdatemanager = owner;
		     --resupdatemanager.countdown;
		     Logger.log((new StringBuilder("releaseTime = ")).append(owner.countdown).toString());
		     if (owner.checkFinished) break;
			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		Logger.log((new StringBuilder("releaseTime111 = ")).append(owner.countdown).toString());
		if (owner.countdown <= 0) {
		      // only a timeout makes the check thread drop its late result
		      owner.skipCheck = true;
		      Logger.log((new StringBuilder("releaseTime222 = ")).append(owner.countdown).toString());
		      owner.callback.onState(2);
		}
	}
}
