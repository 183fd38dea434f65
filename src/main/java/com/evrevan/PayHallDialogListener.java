/*
 * Opens the hall's store page with an ACTION_VIEW intent; if no app handles that market link, the
 * exception is logged and nothing else happens.
 */
package com.evrevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zs108.network.Logger;

// 安装大厅提示: "安装",打开大厅的安装页面
final class PayHallDialogListener implements DialogInterface.OnClickListener {

	final PayHallActivity activity;

	PayHallDialogListener(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.laizi.hall")));
		} catch (Exception e) {
			Logger.log("Exception in installHall err:" + e.toString());
		}
	}
}
