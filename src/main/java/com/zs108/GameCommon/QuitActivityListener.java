/*
 * Button listener for the back-key exit dialog; a click exits the game through the activity
 * directly.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final   class QuitActivityListener implements DialogInterface.OnClickListener
    {
    	QuitActivityListener(GameCommon activity) {
    			this.activity = activity;
    		}
		final     GameCommon activity;
    	 @Override
    	 public void onClick(DialogInterface dialog, int which) {
        	   activity.exitGame();
  }
    }
