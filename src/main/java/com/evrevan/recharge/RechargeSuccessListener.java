/*
 * Handles the success alert's button by sending message 1 to RechargeCallback's resultHandler,
 * reporting the recharge as complete.
 */
package com.evrevan.recharge;

import android.content.DialogInterface;

final class RechargeSuccessListener implements DialogInterface.OnClickListener {

    final RechargeCallback owner;

    RechargeSuccessListener(RechargeCallback callback) {

        this.owner = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        //通知充值完成
        owner.resultHandler.obtainMessage(1).sendToTarget();
    }
}
