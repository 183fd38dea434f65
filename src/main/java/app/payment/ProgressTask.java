/*
 * Base for the payment network tasks: a non-cancelable spinner dialog is shown before the work
 * starts, subclasses run their request in fetch on the background thread and may call
 * publishProgress to set the dialog text, and the dialog is dismissed before onResult receives the
 * result on the UI thread.
 */
package app.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class ProgressTask extends AsyncTask<String, String, String> {

	protected Context context;
	protected ProgressDialog progressDialog;

	public ProgressTask(Context c) {
		context = c;
		progressDialog = new ProgressDialog(c);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}

	protected abstract String fetch(String[] params);

	protected void onResult(String data) {
	}


	@Override
	protected String doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		progressDialog.dismiss();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if (values != null && values.length > 0)
			progressDialog.setMessage(values[0]);
	}

}
