package com.evrevan.recharge;

import android.content.DialogInterface;

final class RechargeFailListener implements DialogInterface.OnClickListener {

    final RechargeCallback owner;

    RechargeFailListener(RechargeCallback object) {

        this.owner = object;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {

    }
}
