/*
 * Shows a notice web page over a waiting view. onCreate hides the notice layout, loads
 * GAME_NOTICE_URL into a transparent WebView with caching off, and hands page events to
 * NoticeWebViewClient. showNotice swaps the waiting view for the notice and its close button. The
 * close button finishes the activity and notifies native code only when the ext extra was 0 or
 * absent.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mozit.kxmxd.uc.R;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;

public class NoticeActivity extends Activity implements View.OnClickListener {
	
	RelativeLayout noticeLayout;
	LinearLayout waitLayout;
	WebView webView;
	ImageButton closeButton; 
	
	private int noticeId;
	
	private ImageButton toTopButton;
	
	//隐藏等待界面,显示公告内容和关闭按钮
	static void showNotice(NoticeActivity activity) {
		// Static and package-visible, it takes the activity as an argument and relies on onCreate
		// having already bound all three views.
		activity.waitLayout.setVisibility(View.GONE);
		activity.noticeLayout.setVisibility(View.VISIBLE);
		activity.closeButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == closeButton.getId()) {
			// noticeId is 0 when ext is missing, and only that case reports PROC_NOTICE_CLOSED;
			// any other id closes without a callback.
			if(noticeId == 0)
				GameAPIFromCPP.ProcCallBackImpCpp(GameAPIConst.PROC_NOTICE_CLOSED , 0, 0, null, noticeId);
			finish();
		} else if(id == toTopButton.getId()) {
			webView.scrollTo(0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.setContentView(R.layout.notice);
		
		noticeLayout =(RelativeLayout) this.findViewById(R.id.layout_notice);
		noticeLayout.setVisibility(View.GONE);
		
		webView = (WebView) findViewById(R.id.webNotice);
		webView.setBackgroundColor(Color.TRANSPARENT);
		final WebSettings webSettings = webView.getSettings();
		
		// LOAD_NO_CACHE makes each load fetch the notice from the network rather than a cached
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		waitLayout = (LinearLayout) this.findViewById(R.id.layout_wait);
		
		closeButton = (ImageButton) this.findViewById(R.id.img_close);
		closeButton.setOnClickListener(this);
		
		toTopButton = (ImageButton) this.findViewById(R.id.upToTop);
		toTopButton.setOnClickListener(this);
		
		webView.setWebViewClient(new NoticeWebViewClient(this));
	    webView.loadUrl(GameAPIConst.GAME_NOTICE_URL);
	    Intent intent = getIntent();	    
	    
	    // noticeId is read only when the close button is clicked, so setting it after loadUrl is
	    // enough.
	    if (intent.hasExtra("ext")) {
			noticeId = intent.getIntExtra("ext", 0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling the superclass keeps Back and other keys from their
		// default handling, so the close button is the way out of this screen.
		return false;
	}

}
