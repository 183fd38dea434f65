package com.evrevan.recharge;

import android.content.DialogInterface;

final class RechargeSuccessListener implements DialogInterface.OnClickListener {

    final RechargeCallback owner;

    RechargeSuccessListener(RechargeCallback object) {

        this.owner = object;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        
        //通知充值完成
        owner.resultHandler.obtainMessage(1).sendToTarget();
    }
}
