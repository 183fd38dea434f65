/*
 * Confirm button listener for GameHandler's exit dialog; a click calls exitGame on the handler's
 * activity.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
		QuitConfirmListener(GameHandler handler) {
			this.handler = handler;
		}
		final  GameHandler handler;
		@Override
		public void onClick(DialogInterface dialog, int which) {
 	       handler.activity. exitGame();
		}
	}
