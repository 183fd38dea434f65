/*
 * Links the login screen to a background LoginTask: startLogin launches the task with this handler
 * as its listener, and onResult casts the stored context to LoginActivity and hands it the integer
 * code.
 */
package com.zs108.asynclogin;

import android.content.Context;

import com.zs108.GameDmx.activity.LoginActivity;
import com.zs108.network.Logger;

public final class LoginHandler implements ResultListener
{
	private Context context;

	public LoginHandler(Context context)
	{
		this.context = context;
	}

	public final void onResult(int result)
	{
			Logger.log("resultCode = " + result);
			((LoginActivity) context).handleLoginResult(result);
	}

	public final void startLogin(String[] params)
	{
		new LoginTask(context, this).execute(params);
	}
}
