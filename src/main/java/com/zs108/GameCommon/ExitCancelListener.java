/*
 * A click closes only the dialog; the GameCommon activity passed in is held and left untouched.
 */
package com.zs108.GameCommon;

import android.content.DialogInterface;

/**
 * 返回键退出提示框的“取消”按钮：关闭提示框，继续游戏
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(GameCommon activity) {
		this.activity = activity;
	}
	final GameCommon activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
