/*
 * Launches the hall app for a result with request code 1000, forwarding the uname extra the
 * activity itself was started with.
 */
package com.evrevan;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

// 会员购买提示: "确认",会员在大厅中购买,结果由onActivityResult(1000)处理
final class ConfirmMemberListener implements DialogInterface.OnClickListener {

	final PayHallActivity activity;

	ConfirmMemberListener(PayHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.laizi.hall");
		// Null when the package isn't installed or has no launcher activity; a toast then ends the
		// click.
		if (intent == null) {
			Toast.makeText(activity, "您还未安装赖子大厅手机版", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("uname", activity.getIntent().getStringExtra("uname"));
		activity.startActivityForResult(intent, 1000);
	}
}
