/*
 * Button handler that finishes the hosting PayHallActivity; the action's Context must be that
 * activity, or the cast throws ClassCastException.
 */
package app.payment;

import android.content.DialogInterface;

import com.evrevan.PayHallActivity;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final GoodsListHandler	owner;
	
	FinishClickListener(GoodsListHandler handler) {
		owner = handler;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((PayHallActivity) owner.owner.context).finish();
	}
}
