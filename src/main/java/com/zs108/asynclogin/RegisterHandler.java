/*
 * Starts a RegisterTask with itself as the listener. When the task finishes, it passes the integer
 * result to the RegisterActivity it was built with, and it logs the code only after the activity
 * has handled it.
 */
package com.zs108.asynclogin;

import android.content.Context;

import com.zs108.GameDmx.activity.RegisterActivity;
import com.zs108.network.Logger;

public final class RegisterHandler implements ResultListener
{
	private Context context;

	public RegisterHandler(Context context)
	{
		this.context = context;
	}

	public final void onResult(int result)
	{
		((RegisterActivity) context).onRegisterResult(result);
		Logger.log("resultCode = " + result);
	}

	public final void startRegister(String[] params)
	{
		new RegisterTask(context, this).execute(params);
	}
}
