/*
 * Button listener for the forced-close alert; a click calls exitGame on the handler's activity,
 * ending the game process.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

final  class ExitConfirmListener  implements  DialogInterface.OnClickListener  {
		ExitConfirmListener(GameHandler handler) {
			this.handler = handler;
		}
		final  GameHandler handler;
		@Override
		public void onClick(DialogInterface dialog, int which) {
 	       handler.activity. exitGame();
		}
	}
