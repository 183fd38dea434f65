/*
 * WebView client for the notice screen. A finished load hands control to
 * NoticeActivity.showNotice, but only when the reporting WebView's id matches the activity's
 * notice WebView. A load error is shown to the user as a long toast that carries the WebView's
 * error description.
 */
package com.zs108.GameDmx.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class NoticeWebViewClient extends WebViewClient {
	final NoticeActivity activity;

	NoticeWebViewClient(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Only the notice WebView with the same id shows the notice.
		if (view.getId() == activity.webView.getId()) {
			NoticeActivity.showNotice(activity);
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		String message = "加载公告错误 " + description;
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

}
