/*
 * Performs UI work for GameCommon on the handler's thread, chosen by message code. Code 1 toggles
 * a login popup, which is built once and then reused. Code 2 asks to confirm exit, and code 3
 * shows the toast text stored by showToast. Code 4 shows an alert that cannot be dismissed, whose
 * only button exits the game. SpeedCheckTask sends code 4 from the timer thread.
 */
package com.zs108.GameCommon;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.mozit.kxmxd.uc.R;

final class GameHandler extends Handler {
		GameHandler(GameCommon activity) {
			this.activity = activity;
		}
		final  GameCommon  activity;
		@Override
		public void handleMessage(Message msg) {
		 switch (msg.what) {
		 case 1:
			 // The popup is built only on the first code 1; later messages show it if hidden or
			 // dismiss it if shown.
			 if (activity.loginPopup == null) {
				 activity. loginView =activity. getLayoutInflater().inflate( R.layout.login, null);
				 activity.loginPopup = new PopupWindow(activity.loginView, ViewGroup.LayoutParams.WRAP_CONTENT,
						 ViewGroup.LayoutParams.WRAP_CONTENT);
				 activity.loginPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				 activity.loginPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				 activity.loginPopup.setFocusable(true);
				 activity.loginPopup.setOutsideTouchable(false);
				 activity. loginPopup.setBackgroundDrawable(new BitmapDrawable(activity.getApplicationContext().getResources()));
				 activity. findViewById(R.id.editText_name);
				 activity. findViewById(R.id.editText_pwd);
				 activity.loginPopup.setAnimationStyle(R.style.Popwindow_anim_style);
			 }
			 if (activity.loginPopup!=null)
			 {
				 if (!activity.loginPopup.isShowing())
				 {
					 activity.loginPopup.showAtLocation(activity.loginView, Gravity.CENTER, 0, 0);
				 }else {
					 activity.loginPopup.dismiss();
				 }
			 }
			 break;
		 case 2:
			 // GameCommon.instance is the dialog context, so it must already be set by onCreate.
			 new AlertDialog.Builder(GameCommon.instance)
			 .setTitle("提示")
			 .setMessage("确认退出游戏?")
			 .setPositiveButton("确定", new QuitConfirmListener(this))
			 .setNegativeButton("取消", new QuitCancelListener(this)).show();
			 break;
		 case 3:
			 // Shows whatever showToast stored last; two quick calls both show the later text.
			 Toast toast=Toast.makeText(activity,activity.toastMessage,Toast.LENGTH_LONG);
			 toast.show();
			 break;
		 case 4:
			 AlertDialog.Builder builder=new AlertDialog.Builder(GameCommon.instance);
			 builder.setTitle("提示");
			 builder.setMessage("检测到您使用非法加速工具,即将关闭游戏");
			 // Cannot be cancelled, so the only way out is the button, which exits the game.
			 builder.setCancelable(false);
			 builder.setPositiveButton("确定",new ExitConfirmListener(this)).show();
			 break;
		 default:
			 break;
		 }
		}
	}
