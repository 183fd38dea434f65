/*
 * Drives start-up. onCreate sets ShareConfig.enabled from the stored uInfo preferences, calls
 * DeviceInfo.init and PayManager init, and after 1.5 seconds shows the welcome animation, whose
 * end sends message 6 to the WelcomeHandler. startLoading, a static entry point that takes the
 * activity, fetches the server list with retries and checks storage state. It then deletes the
 * stored resource version file when the install flag is not true, and starts ResourceInitThread.
 * countdown and initDone are package-visible fields written by startLoading.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.mozit.kxmxd.uc.R;
import com.zs108.Interface.GameAPIConst;
import com.zs108.GameDmx.prefs.PrefsHelper;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;
import com.zs108.network.ServerListParser;
import com.zs108.network.ShareConfig;
import com.zs108.sdk.DeviceInfo;
import com.zs108.update.ResStorage;
import com.paysdk.PayManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WelcomeActivity extends Activity {
	private ImageView welcomeImage;
	Handler handler;
	ProgressDialog progressDialog;
	boolean serverListReady = false;
	/**
	 * Set to 60 by startLoading before CountdownThread starts.
	 */
	int countdown = 0;
	/**
	 * Becomes true once the server list fetch loop ends, whether it succeeded or not.
	 */
	boolean initDone = false;

	/**
	 * Returns 0 once the list parses, and 1 for a null stream or any exception. The parser handler
	 * is expected to fill ShareConfig.items.
	 */
	static int fetchServerList() {
		InputStream inputXML = null;
		try {
			inputXML = NetUtil
					.openGetStream(GameAPIConst.SERVER_LIST_URL);
			// A null stream falls through to return 1 after the finally block runs.
			if (inputXML != null) {
				SAXParserFactory parserFac = SAXParserFactory.newInstance();
				SAXParser parser = parserFac.newSAXParser();
				ServerListParser handler = new ServerListParser();
				parser.parse(inputXML, handler);
				return 0;
			}
		} catch (Exception e) {
		} finally {
			// Close errors are swallowed so they cannot change the result.
			try {
				if (inputXML != null) {
					inputXML.close();
				}
			} catch (Exception e) {
			}
		}
		return 1;
	}

	/**
	 * Joins every line with no separator and trims the result, so lines " 1.0" and "2 " give
	 * "1.02". Any exception, including a missing file, returns "0".
	 */
	static String readVersionFile(File versionFile) {
		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(versionFile));
			BufferedReader breader = new BufferedReader(reader);
			String inString = "";
			String line;
			while ((line = breader.readLine()) != null) {
				inString = inString + line;
			}
			breader.close();
			reader.close();
			Logger.log("readVersion = " + inString.trim());
			return inString.trim();
		} catch (Exception e) {
			Logger.log("Exception in initResource err:" + e.toString());
		}
		return "0";
	}

	/**
	 * 下载服务器列表(最多重试3次), 检查sd卡, 然后开始初始化资源
	 */
	static void startLoading(WelcomeActivity activity) {
		// The countdown is armed before the blocking server list fetch begins.
		activity.countdown = 60;
		new CountdownThread(activity).start();
		// Cleared once before all attempts, so entries from an earlier call do not remain.
		ShareConfig.items.clear();
		int result = fetchServerList();
		int retries = 0;
		// One first attempt plus up to three retries: if every fetch returns 1, retries goes from
		// 0 to 3 and fetchServerList runs four times; a 0 at any point ends the loop.
		for (; retries < 3 && 1 == result; result = fetchServerList(), retries++) {
		}
		activity.initDone = true;
		if (1 == result) {
			// Not cancelable, so the only way out is the button, handled by FinishClickListener.
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("下载服务器列表失败,请检查网络重试")
					.setCancelable(false)
					.setPositiveButton("确认",
							new FinishClickListener(activity)).show();
		} else {
			int state = ResStorage.checkState();
			Logger.log("initPath state = " + state);
			boolean sdReady;
			// Only state 10 counts as usable. States 2, 3 and 20 first show their own toast, and
			// every unusable state then also shows the general toast below and finishes.
			switch (state) {
			case 2:
				Toast.makeText(activity, R.string.sd_share, Toast.LENGTH_LONG)
						.show();
				sdReady = false;
				break;
			case 3:
				Toast.makeText(activity, R.string.sd_cannot_use,
						Toast.LENGTH_LONG).show();
				sdReady = false;
				break;
			case 10:
				sdReady = true;
				break;
			case 20:
				Toast.makeText(activity, R.string.sd_fail, Toast.LENGTH_LONG)
						.show();
				sdReady = false;
				break;
			default:
				sdReady = false;
				break;
			}
			if (!sdReady) {
				Toast.makeText(activity, "sd卡处于不可用状态,请确保sd卡可用再进行游戏",
						Toast.LENGTH_LONG).show();
				activity.finish();
			} else {
				Map<String, ?> user = new PrefsHelper(activity).loadAll("uInfo");
				// A missing uInfo map or missing install key counts as not installed; only a
				// stored Boolean true counts as installed.
				boolean notInstalled = (user != null && user.containsKey("install"))
						? !((Boolean) user.get("install")).booleanValue()
						: true;
				if (notInstalled) {
					// After this deletion, a readVersionFile call on the same file fails and
					// returns "0".
					File file = new File(ResStorage.resPath
							+ ResStorage.versionFileName);
					if (file.exists()) {
						file.delete();
					}
				}
				// Resource setup runs on its own thread, and only when storage is usable.
				new ResourceInitThread(activity).start();
			}
		}
	}

	private boolean paused = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled, and super is not called.
		return false;
	}

	public final void showWelcomeScreen() {
		setContentView(R.layout.welcome);
		this.welcomeImage = ((ImageView) findViewById(R.id.imgWelcome));
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_animation_in);
		this.welcomeImage.startAnimation(animation);
		// When the animation ends, WelcomeAnimationListener sends message 6 to handler.
		animation.setAnimationListener(new WelcomeAnimationListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Created before the delayed start task is posted, so it exists when the welcome animation
		// later posts to it.
		handler = new WelcomeHandler(this);

		PrefsHelper prefs = new PrefsHelper(this);
		Map<String, ?> user = prefs.loadAll("uInfo");
		// Both uname and upwd must be present to enable it. A non-empty map lacking either key
		// leaves ShareConfig.enabled unchanged, while a null or empty map disables it.
		if (null != user && !user.isEmpty()) {
			if (user.containsKey("uname") && user.containsKey("upwd")) {
				ShareConfig.enabled = true;
			}
		} else {
			ShareConfig.enabled = false;
		}

        DeviceInfo.init(this);
		PayManager.getInstance().init(WelcomeActivity.this, GameAPIConst.SPID + "", GameAPIConst.GAME_ID + "");
		// Shows the welcome screen after 1500 ms, posted to this thread's looper.
		new Handler().postDelayed(new WelcomeStartTask(this), 1500L);
	}

	
}
