/*
 * Performs registration in the background. It publishes a waiting message, then reads the
 * username, password and confirmation from the parameter array in that order and calls
 * GameState.requestRegister. The result is returned as a string, and onResult parses it back to an
 * int for the listener.
 */
package com.zs108.asynclogin;

import android.content.Context;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.GameDmx.prefs.ResourceStrings;
import com.zs108.network.Logger;

public final class RegisterTask extends ProgressTask
{

	private ResultListener listener = null;

	public RegisterTask(Context context, ResultListener listener)
	{
		super(context);
		this.listener = listener;
	}

	protected final String runTask(String[] params)
	{
		publishProgress(new String[] { ResourceStrings.getStringById(R.string.register_wait)});
		String username = params[0];
		String password = params[1];
		String passwordConfirm = params[2];
		Logger.log("username = "+username);
		GameState gs = GameState.getInstance();
		return String.valueOf(gs.requestRegister(username, password,passwordConfirm));
	}

	@Override
	protected final void onResult(String result)
	{
		if (listener != null)
			listener.onResult(Integer.valueOf(result));
	}
}
