/*
 * Drives a login for a QuickLoginActivity. startLogin runs a LoginTask with this handler as its
 * listener, and onResult passes the resulting code to that activity's onLoginResult, so the
 * context must be that activity.
 */
package com.zs108.asynclogin;

import android.content.Context;

import com.zs108.GameDmx.activity.QuickLoginActivity;
import com.zs108.network.Logger;

public final class QuickLoginHandler implements ResultListener
{
	private Context context;

	public QuickLoginHandler(Context context)
	{
		this.context = context;
	}

	public final void onResult(int result)
	{
		Logger.log("resultCode = " + result);
		((QuickLoginActivity) context).onLoginResult(result);
	}

	public final void startLogin(String[] params)
	{
		new LoginTask(context, this).execute(params);
	}
}
