/*
 * Sends what=2 once a second until the handler has raised progress to 100, which takes about 20
 * messages.
 */
package com.zs108.GameDmx;

final class ProgressThread extends Thread {
	final  BiggameActivity activity;

     ProgressThread(BiggameActivity activity) {
         this.activity = activity;
     }

	 @Override
	 public final void run(){
		 while(activity.progress<100)
		 {			
			activity.handler.sendEmptyMessage(2);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
		}
   }
}
