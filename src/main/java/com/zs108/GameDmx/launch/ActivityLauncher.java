/*
 * Starts the game's screens from one place. launchNotice and launchQuickLogin each start a new
 * thread that waits 100 ms before starting its activity, while the static methods start theirs
 * straight away. Every intent here carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and is started with
 * the caller's context.
 */
package com.zs108.GameDmx.launch;

import android.content.Context;
import android.content.Intent;

import com.zs108.Interface.GameAPIConst;

import com.evrevan.PayHallActivity;
import com.zs108.GameDmx.activity.RegisterActivity;
import com.zs108.GameDmx.activity.ServerListActivity;
import com.zs108.GameDmx.activity.UpdateActivity;

public final class ActivityLauncher {
	
	private static ActivityLauncher instance = null;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ActivityLauncher getInstance(){
		if(null == instance) {
			instance = new ActivityLauncher();
		}
		return instance;
	}
	
	public final void launchNotice(Context ctx, int noticeId) {
		new NoticeThread(this, noticeId, ctx).start();
	}
	
	public static void launchPayHall(Context ctx, int sid,int nid, String roleName){
		Intent intent=new Intent();
		intent.putExtra("sid", sid);
		intent.putExtra("nid",nid);
		intent.putExtra("rname",roleName);
		// uname carries GameAPIConst.uid, which LoginActivity.handleLoginResult sets to the
		// session id, not the user name.
		intent.putExtra("uname", GameAPIConst.uid);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(ctx, PayHallActivity.class);
		ctx.startActivity(intent);
	}
	
	public final void launchQuickLogin(Context context) {
		new QuickLoginThread(this, context).start();
	}

	public static void launchRegister(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, RegisterActivity.class);
		context.startActivity(intent);
		
	}
	
	public static void launchServerList(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, ServerListActivity.class);
		context.startActivity(intent);
	}

	public static void launchUpdate(Context context) {
		Intent intent = new Intent();
		// re_login is always 1 on this path.
		intent.putExtra("re_login", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, UpdateActivity.class);
		context.startActivity(intent);
	}
}
