/*
 * Created on the UI thread in onCreate, it runs there and applies each what=2 message as a 5-point
 * progress step; other message codes are ignored.
 */
package com.zs108.GameDmx;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final  BiggameActivity activity;

     ProgressHandler(BiggameActivity activity) {
         this.activity = activity;
     }

	 @Override
	 public final void handleMessage(Message msg) {
			switch (msg.what) {			
			case 2:
				activity.progress=activity.progress+5;
				activity.progressBar.setProgress(activity.progress);
				break;
		}}
}
