/*
 * Runs the update screen. onCreate starts a resource check through ResUpdateManager, and the
 * state, size, progress and error callbacks are turned into numbered messages for the static
 * UpdateHandler, which changes the views on the main thread. Callbacks store values in fields such
 * as totalSize, downloadedSize, progressValue, exitOnBack and showUpdateTip before posting, and
 * the handler reads those fields back when the message runs. exitOnBack decides what back, forced
 * exit and the cancel buttons do: true flags both updaters to stop and kills the process, false
 * opens GameCommon. A download completed while the screen was away is acted on in the next
 * onResume.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameCommon.GameCommon;
import com.zs108.network.Logger;
import com.zs108.update.ResUpdateManager;
import com.zs108.update.UpdateCallback;
import com.zs108.update.UpdateListener;
import com.zs108.update.UpdateManager;

public class UpdateActivity extends Activity implements UpdateCallback,
		UpdateListener {
	LinearLayout waitLayout;
	LinearLayout updateLayout;
	ProgressBar progressBar;
	UpdateManager appUpdater;
	ResUpdateManager resourceUpdater;
	ImageView tipImage;
	ProgressBar spinner;
	/**
	 * When true, leaving flags both updaters and calls System.exit(0); when false, leaving opens
	 * GameCommon instead. It starts true, and state 4 in onUpdateState is the only place that sets
	 * it false.
	 */
	boolean exitOnBack = true;

	/**
	 * Static and replaced by each onCreate; every callback and every dialog listener goes through
	 * this instance.
	 */
	private static Handler handler;
	TextView downloadText;
	/**
	 * These are UpdateHandler case numbers. onUpdateState also sends raw 1 to 4, so codes 2, 3 and
	 * 4 reach the same handler case whichever callback sends them.
	 */
	private static final int RESOUCE_UPDATE_FAILED = 2;
	private static final int UPDATE_PROGRESS = 3;
	private static final int RES_UPDATE_PROGRESS = 4;
	private static final int DOWNLOAD_PROGRESS = 5;
	private static final int DOWNLOAD_ERROR = 6;
	private static final int APP_UPDATE_START = 8;
	private static final int RES_DOWNLOAD_ERROR = 9;
	/**
	 * Sizes in bytes, written by the size and progress callbacks; UpdateHandler case 5 divides
	 * them by 1,000,000 for the text.
	 */
	int totalSize;
	int downloadedSize;
	/**
	 * Percent from 0 to 100, copied unchanged into the progress bar.
	 */
	int progressValue = 0;

	/**
	 * 处理更新事件
	 * 
	 * @param state
	 *            返回信息
	 */
	@Override
	public final void onUpdateState(int state) {
		Logger.log("check_over state = " + state);
		// Codes map straight to handler cases: 1 opens GameCommon, 2 shows the check-failed
		// dialog, and 3 and 4 reveal the progress layout. State 4 also clears exitOnBack, so
		// leaving goes to GameCommon instead of ending the process.
		switch (state) {
		case 1:
			handler.sendEmptyMessage(1);
			break;
		case 2:
			Logger.log("check_over state2222 = " + state);
			exitOnBack = true;
			handler.sendEmptyMessage(2);
			break;
		case 3:
			handler.sendEmptyMessage(3);
			exitOnBack = true;
			break;
		case 4:
			handler.sendEmptyMessage(4);
			exitOnBack = false;
			break;
		default:
			break;
		}
	}

	/**
	 * 下载大小更新
	 * 
	 * @param total
	 *            单位:字节
	 */
	@Override
	public final void onUpdateSize(int total) {
		totalSize = total;
	}

	/**
	 * 下载进度更新
	 * 
	 * @param percent
	 *            0~100
	 * @param done
	 *            单位:字节
	 */
	@Override
	public final void onDownloadProgress(int percent, int done) {
		// Both fields are written before posting, because case 5 reads them from the activity
		// rather than from the message.
		downloadedSize = done;
		progressValue = percent;
		handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
	}

	/**
	 * 下载失败
	 */
	@Override
	public final void onDownloadFailed() {
		// Code 6 shows the app download retry dialog.
		handler.sendEmptyMessage(DOWNLOAD_ERROR);
	}

	/**
	 * Read from the re_login extra. A value of 1 stops back and onResume from opening GameCommon
	 * on the non-exit path; onForceExit does not check it.
	 */
	private int reLoginFlag = 0;

	@Override
	public final void onForceExit() {
		// This is the same two-way exit as the back key, but without the reLoginFlag check.
		if (exitOnBack) {
			// appUpdater stays null until handler case 8 runs, and resourceUpdater is null only
			// before onCreate reaches it, so both are checked.
			if (null != appUpdater) {
				appUpdater.cancelled = true;
			}
			if (null != resourceUpdater) {
				resourceUpdater.stopRequested = true;
			}
			finish();
			System.exit(0);
		} else {
			Intent intent = new Intent(UpdateActivity.this, GameCommon.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Set by onDownloadComplete and read only in onResume, so the exit or the move to GameCommon
	 * waits for the next resume.
	 */
	private boolean updateFinished = false;
	private boolean launchPending = false;

	@Override
	public final void onProgress(int percent, int done) {
		// Follows the same path as onDownloadProgress: the fields are stored, then code 5 is
		// posted.
		this.downloadedSize = done;
		progressValue = percent;
		handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
	}

	@Override
	public final void onDownloadComplete() {
		Logger.log("update_finish");
		updateFinished = true;
	}

	/**
	 * 客户端过时
	 */
	@Override
	public final void onClientOutdated() {
		// Unlike the back key and forced exit, this ignores exitOnBack and always ends the
		// process.
		if (null != appUpdater) {
			appUpdater.cancelled = true;
		}
		if (null != resourceUpdater) {
			resourceUpdater.stopRequested = true;
		}
		finish();
		System.exit(0);
	}

	/**
	 * 资源下载失败
	 */
	@Override
	public final void onError() {
		// Code 9 shows the resource retry dialog.
		handler.sendEmptyMessage(RES_DOWNLOAD_ERROR);
	}

	/**
	 * Set by onState for states 2, 3 and 4, and passed to the UpdateManager built in handler case
	 * 8; state 1 leaves it as it was.
	 */
	boolean showUpdateTip = false;

	/**
	 * 处理更新事件
	 * 
	 * @param state
	 *            返回信息
	 */
	@Override
	public final void onState(int state) {
		Logger.log("check_over state = " + state);
		// State 1 starts the app update check (case 8), 2 shows the failed dialog, and 3 and 4
		// reveal the progress layout. Example: state 3 posts code 3, sets showUpdateTip to true
		// and keeps exitOnBack true.
		switch (state) {
		case 1:
			handler.sendEmptyMessage(APP_UPDATE_START);
			break;
		case 2:
			Logger.log("check_over state2222 = " + state);
			exitOnBack = true;
			showUpdateTip = true;
			handler.sendEmptyMessage(RESOUCE_UPDATE_FAILED);
			break;
		case 3:
			handler.sendEmptyMessage(UPDATE_PROGRESS);
			showUpdateTip = true;
			Logger.log("资源检测更新完成   show_update_tip = " + showUpdateTip);
			exitOnBack = true;
			break;
		case 4:
			handler.sendEmptyMessage(RES_UPDATE_PROGRESS);
			showUpdateTip = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 下载大小更新
	 * 
	 * @param total
	 *            单位:字节
	 */
	@Override
	public final void onTotalSize(int total) {
		totalSize = total;

	}

	private int extFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from turning off while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.update);

		Intent intent = getIntent();
		// Both extras keep 0 when they are missing.
		if (null != intent) {
			if (intent.hasExtra("ext")) {
				extFlag = intent.getIntExtra("ext", 0);
			}
			if (intent.hasExtra("re_login")) {
				reLoginFlag = intent.getIntExtra("re_login", 0);
			}
		}
		waitLayout = (LinearLayout) findViewById(R.id.update_layout_wait);
		spinner = (ProgressBar) findViewById(R.id.update_dialog);
		tipImage = (ImageView) findViewById(R.id.update_tip);
		updateLayout = (LinearLayout) findViewById(R.id.layout_update);
		// The progress layout starts hidden. Handler cases 3 and 4 show it only while it is GONE,
		// so its text is reset once per reveal.
		updateLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_update);
		progressBar.setProgress(0);
		downloadText = (TextView) findViewById(R.id.text_download);
		try {
			// The handler must exist before the check starts, since every callback posts to it.
			handler = new UpdateHandler(this);
		} catch (Exception e) {
			Logger.log("Exception in UpdateActivity err:" + e.toString());
		}

		// The resource check runs first; the app UpdateManager is created only when state 1 from
		// onState reaches handler case 8.
		resourceUpdater = new ResUpdateManager(this);
		resourceUpdater.setCallback(this);
		resourceUpdater.startCheck();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitOnBack) {
				if (null != appUpdater) {
					appUpdater.cancelled = true;
				}
				if (null != resourceUpdater) {
					resourceUpdater.stopRequested = true;
				}
				finish();
				System.exit(0);
			} else {
				// With re_login set to 1, the activity just finishes without opening GameCommon.
				if (1 != reLoginFlag) {
					Intent intent = new Intent(UpdateActivity.this,
							GameCommon.class);
					startActivity(intent);
				}
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A download completed while the screen was away triggers the same exit logic as the back
		// key.
		if (updateFinished) {
			if (exitOnBack) {
				if (null != appUpdater) {
					appUpdater.cancelled = true;
				}
				if (null != resourceUpdater) {
					resourceUpdater.stopRequested = true;
				}
				finish();
				System.exit(0);
			} else {
				if (1 != reLoginFlag) {
					Intent intent = new Intent(UpdateActivity.this, GameCommon.class);
					startActivity(intent);
				}
				finish();
			}
		}
	}

}
