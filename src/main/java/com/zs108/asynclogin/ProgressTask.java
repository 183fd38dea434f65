/*
 * Wraps AsyncTask in a spinner dialog that cannot be cancelled. The dialog shows before the work
 * starts, and strings published from the background become its message. It is dismissed on
 * completion or on cancellation, and on completion subclasses then get the string result through
 * onResult.
 */
package com.zs108.asynclogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class ProgressTask extends AsyncTask
{
	protected Context context;

	protected ProgressDialog dialog;

	public ProgressTask(Context context)
	{
		this.context = context;
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
	}

	//执行任务
	protected abstract String runTask(String[] params);

	//更新任务执行结果
	protected void onResult(String result)
	{
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The Object[] given to execute is cast to String[], so callers must pass a String array.
		return runTask((String[]) params);
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		dialog.dismiss();
	}

	protected void onPostExecute(Object result)
	{
		String str = (String) result;
		super.onPostExecute(str);
		dialog.dismiss();
		onResult(str);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected void onProgressUpdate(Object[] progress)
	{
		String[] values = (String[]) progress;
		super.onProgressUpdate(values);
		// Only the first published string is shown; a null or empty update leaves the message
		// unchanged.
		if (values != null && values.length > 0)
			dialog.setMessage(values[0]);
	}

}
