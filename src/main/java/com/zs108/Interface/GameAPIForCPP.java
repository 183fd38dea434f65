/*
 * Static bridge methods through which the game side asks Java for versions, the resource path and
 * tasks identified by GameAPIConst codes. ProcTask_Imp_Java dispatches each code to login,
 * payment, notice, toast, quit, purchase recording, role reporting or sharing. Every branch that
 * needs an Activity uses the single static one stored by the instance method init, so init must
 * run first.
 */
package com.zs108.Interface;

import android.app.Activity;
import android.util.Log;

import app.share.ShareHelper;
import com.paysdk.PayManager;
import com.sdk.user.SdkUserManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.launch.ActivityLauncher;
import com.zs108.GameDmx.prefs.PrefsHelper;
import com.zs108.network.Logger;
import com.zs108.sdk.ActionRecorder;
import com.zs108.update.ResStorage;

public class GameAPIForCPP {
	private static Activity m_Activity = null;

	/**
	 * Although this is an instance method, it sets the static field that every static method here
	 * reads; a later call replaces the activity.
	 */
	public void init(Activity activity) {
		m_Activity = activity;
	}

	public static String GetGameVersion_Imp_Java() {
		return GameAPIConst.GAME_VERSION;
	}

	public static void Test_ShowMessageWindow_Imp_Java(final int code,
			final String msg) {
	}

	public static String Test_GetStringVal_Imp_Java() {
		return "";
	}

	public static int Test_GetIntVal_Imp_Java() {
		// Sends a notice request with time 0 through the same dispatcher, then returns 0.
		ProcTask_Imp_Java(GameAPIConst.PROC_NOTICE_REQUEST, 0, null, 0);
		return 0;
	}

	public static String GetResourcePath_Imp_Java() {
		return ResStorage.resPath;
	}

	public static int ProcTask_Imp_Java(int proc, int index, String des,
			int time) {
		Log.d("", "devuserprocType = " + proc);
		switch (proc) {
		case GameAPIConst.PROC_USERID_LOGIN_REQUEST:
			Logger.log("收到底层登录请求");
			ActivityLauncher.getInstance().launchQuickLogin(m_Activity);
			break;

		case GameAPIConst.PROC_PAY_REQUEST:
			Logger.log("收到底层充值请求    serverid = " + index + "" + time + " uname = "
					+ des);
			ActivityLauncher.getInstance().launchPayHall(
					m_Activity,
					index,
					time,
					des);
			break;

		case GameAPIConst.PROC_NOTICE_REQUEST:
			Logger.log("" + time);
			ActivityLauncher.getInstance().launchNotice(
					m_Activity,
					time);
			break;

		case GameAPIConst.PROC_MSG:
			Logger.log(des + "" + time);
			Log.v("PROC_MSG", "des");
			// A toast appears only when time is exactly 1 and des is non-null; otherwise the
			// message is only logged.
			if (time == 1) {
				if (des != null) {
					GameCommon.getInstance().showToast(des);
				}
			}
			break;
		case GameAPIConst.PROC_ACTION_QUIT:
			Logger.log("收到底层退出请求");
			// With des "2" it removes a key from uInfo and opens the update screen; "1" and "5"
			// both show the exit dialog; null or any other value does nothing.
			if (des != null && des.compareTo("2") == 0) {
				final PrefsHelper helper = new PrefsHelper(m_Activity);
				helper.removeKey("", "uInfo");
				if (GameAPIConst.SDKTYPE == 1) {
					PayManager.getInstance().release();
				}
				ActivityLauncher.getInstance().launchUpdate(
						m_Activity);
			} else if (des != null && des.compareTo("1") == 0) {
				Log.d("tester", "quitGame");
				GameCommon.getInstance().showExitDialog();
			}else if(des != null && des.compareTo("5") == 0){
				Log.d("tester", "quitGame");
				GameCommon.getInstance().showExitDialog();
			}
			break;
		case GameAPIConst.PROC_ACTION_BUY:
			Logger.log("收到底层充值行为");
			ActionRecorder.getInstance().enqueue("");
			break;
		case GameAPIConst.PROC_USERID_LOGIN_RESULT:
			Log.d("dologinresuleinof", "devuserprocType=====");
			if (index == GameAPIConst.RET_USERID_LOGIN_OK) {
				Log.d("devuserprocType-----", "devuserprocType||||" + des);
				if (des != null) {
					// des is split as name&level, so "Hero&12" gives roleName Hero and roleLevel
					// 12; without an '&' nothing is reported.
					String roleInfo[] = des.split("&");
					if (roleInfo.length > 1) {
						GameAPIConst.roleName = roleInfo[0];
						GameAPIConst.roleLevel = roleInfo[1];
						SdkUserManager.init();
						SdkUserManager.reportRoleInfo(GameAPIConst.uid,
								GameAPIConst.roleName, GameAPIConst.roleLevel,
								GameAPIConst.severid, GameAPIConst.severName);
					}

				}

			}
			break;
		case GameAPIConst.PROC_SHARE:
			ShareHelper.saveShareImage(des);
			ShareHelper.showShareMenu(m_Activity);
		default:
			break;

		}
		// Every code, handled or not, returns the time argument unchanged.
		return time;
	}
}
