/*
 * Cancel button listener for GameHandler's exit dialog; the click does nothing, so the game
 * continues.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final class QuitCancelListener  implements DialogInterface.OnClickListener {
		QuitCancelListener(GameHandler handler) {
			this.handler = handler;
		}
		final  GameHandler handler;
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}
