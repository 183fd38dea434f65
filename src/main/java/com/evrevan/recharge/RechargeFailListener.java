/*
 * Handles the button on the recharge-error alert; clicking does nothing beyond closing the dialog.
 */
package com.evrevan.recharge;

import android.content.DialogInterface;

final class RechargeFailListener implements DialogInterface.OnClickListener {

    final RechargeCallback owner;

    RechargeFailListener(RechargeCallback callback) {

        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
