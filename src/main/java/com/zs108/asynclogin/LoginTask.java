/*
 * Runs a login off the UI thread. It shows a waiting message, then calls GameState.requestLogin
 * with the username, password and server taken from the parameter array in that order. The code
 * comes back as a string, and onResult parses it back to an int for the listener.
 */
package com.zs108.asynclogin;

import android.content.Context;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.GameDmx.prefs.ResourceStrings;

public final class LoginTask extends ProgressTask
{
	private ResultListener listener = null;

	public LoginTask(Context context, ResultListener listener)
	{
		super(context);
		this.listener = listener;
	}

	protected final String runTask(String[] params)
	{
		publishProgress(new String[] { ResourceStrings.getStringById(R.string.login_wait) });
		String username = params[0];
		String password = params[1];
		String server   = params[2];

		GameState gs = GameState.getInstance();
		return String.valueOf(gs.requestLogin(username, password,server));
	}

	protected final void onResult(String result)
	{
		if (listener != null)
			listener.onResult(Integer.valueOf(result));
	}
}
