/*
 * Shows the quick-login screen for a saved account and a chosen server, and starts the login in
 * one of two ways: through PayManager when GameAPIConst.SDKTYPE is 1, or through an asynchronous
 * account login when it is 0. onCreate reads the "uInfo" prefs and picks serverIndex from three
 * sources in turn: the saved "userver" value, then findAvailableServer, then an "sindex" extra,
 * which overrides both. It then colours and names the server. onClick sends the user to the server
 * list or the login screen, or starts the login. A success code passed to onLoginResult goes on to
 * doLogin, which hands a joined string to the native side, sets globals, saves prefs and closes
 * the screen. In SDK mode 1 every click sets clickLocked, and resetClickLock clears it on failure
 * or maintenance.
 */
package com.zs108.GameDmx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.paysdk.PayManager;
import com.mozit.kxmxd.uc.R;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.GameDmx.prefs.PrefsHelper;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIFromCPP;
import com.zs108.network.Logger;
import com.zs108.network.NetUtil;
import com.zs108.network.ShareConfig;
import com.zs108.sdk.ActionRecorder;

import java.util.Map;

/**
 * 快速登陆界面
 *
 */
public class QuickLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Index into ShareConfig.items; wherever it is found to be at or past the list size, it is
	 * replaced by findAvailableServer().
	 */
	private int serverIndex = 0; // 服务器索引

	private String userName; // 用户名

	private String password; // 密码

	private TextView serverNameView; // 服务区名称

	private ImageButton changeAccountButton; // 切换账号按钮

	private ImageButton selectServerButton; // 选择服务器按钮

	private ImageButton quickLoginButton; // 快速登陆按钮

	/**
	 * All entries of the "uInfo" prefs, loaded once in onCreate.
	 */
	private Map userInfo;

	/**
	 * Saved server index as text, read from the "userver" key; it stays null when nothing was
	 * saved.
	 */
	private String serverIndexText;

	private Handler handler;

	/**
	 * Only used in SDK mode 1: set on every click, cleared by resetClickLock; while set, clicks
	 * other than quick login are ignored.
	 */
	private Boolean clickLocked = false; // 按钮锁，防重复提交

	// 构建服务器信息
	private static String buildServerInfo(int index) {
		// Joins the item's serverInfo entries with "|" and no trailing separator, so ["a","b","c"]
		// gives "a|b|c" and an empty list gives "".
		String info = "";
		for (int infoIndex = 0; infoIndex < ShareConfig.items.get(index).serverInfo
				.size(); ++infoIndex) {
			Logger.log("serverinfo = "
					+ ShareConfig.items.get(index).serverInfo.get(infoIndex));

			info += ShareConfig.items.get(index).serverInfo.get(infoIndex);

			// 若是最后一个不需要增加|分隔符
			if (infoIndex == ShareConfig.items.get(index).serverInfo.size() - 1) {
				break;
			} else {
				info += "|";
			}
		}
		Logger.log("info = " + info);
		return info;
	}
	
	/* 启动登陆界面 */
	private void startLoginActivity() {
		// The user name is added as "uname" only when one was loaded; the current server index
		// always goes as "sindex".
		Intent intent = new Intent();
		intent.putExtra("sindex", serverIndex);
		if (null != userName) {
			intent.putExtra("uname", userName);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	
	/* 查找可以选择的服务器，依次按等级和状态查找，都找不到时返回0 */
	private static int findAvailableServer() {
		// Four passes, the first match in list order wins: grade 2 and not state 2, then grade 1
		// and not state 2, then state 1, then state 3. For example [grade 1 state 1, grade 2 state
		// 2] fails pass one and pass two picks index 0.
		int targetIndex = -1;
		for (int index = 0; index < ShareConfig.items.size(); ++index) {
			if (2 == Integer.valueOf(ShareConfig.items.get(index).server_grade)
					&& 2 != Integer
							.valueOf(ShareConfig.items.get(index).state)) {
				targetIndex = index;
				break;
			}
		}
		
		if ( -1 == targetIndex ) {
			for (int index = 0; index < ShareConfig.items.size(); ++index) {
				if (1 == Integer.valueOf(ShareConfig.items.get(index).server_grade)
						&& 2 != Integer
								.valueOf(ShareConfig.items.get(index).state)) {
					targetIndex = index;
					break;
				}
			}
		}
		
		if ( -1 == targetIndex ) {
			for (int index = 0; index < ShareConfig.items.size(); ++index) {
				if (1 == Integer.valueOf(ShareConfig.items.get(index).state)) {
					targetIndex = index;
					break;
				}
			}
		}
		
		if ( -1 == targetIndex ) {
			for (int index = 0; index < ShareConfig.items.size(); ++index) {
				if (3 == Integer.valueOf(ShareConfig.items.get(index).state)) {
					targetIndex = index;
					break;
				}
			}
		}
		// When no pass matches, including when the list is empty, 0 is returned.
		return -1 != targetIndex ? targetIndex : 0;
	}

	/* 退出应用程序 */
	public final void exitApp() {
		// Closes this screen and then the shared GameCommon instance.
		finish();
		GameCommon.getInstance().finish();
	}
	
	// 登陆结果回调
	public final void onLoginResult(int resultCode) {
		// Code 1 is success, 0 is wrong credentials, -1 is network failure; any other code does
		// nothing and leaves the click lock set.
		if (1 == resultCode) {
			if (serverIndex >= ShareConfig.items.size()) {
				serverIndex = findAvailableServer();
			}
			// doLogin records the login action
			String info = buildServerInfo(serverIndex);
			String serverId = ShareConfig.items.get(serverIndex).id;
			// GameState.sessionId must be numeric text, or Integer.valueOf throws
			// NumberFormatException.
			doLogin(Integer.valueOf(GameState.sessionId), GameState.sessionToken, userName, serverId, info);
		} else if (0 == resultCode) {
			NetUtil.showToast(this, "登陆失败,账号或密码错误!", true);
			resetClickLock();
		} else if ( -1 == resultCode) {
			NetUtil.showToast(this, "登陆失败,请检查网络试试!", true);
			resetClickLock();
		}
	}
	
	//执行登陆操作
	public final void doLogin(int uid, String sessionToken, String userId, String serverId, String  serverInfo) {

		// The session token is masked in this debug log; the other values are printed as given.
		Log.d("devtest", "uid=" + uid + " utoken=***" + " uname=" + userId + " serverid=" + serverId + " serverinfo=" + serverInfo);

		Logger.log("add user login action");
		// User id and server id are set on the recorder before the "login" action is enqueued.
		ActionRecorder.getInstance().setUserId(userId);
		ActionRecorder.getInstance().setExtraInfo(serverId);
		ActionRecorder.getInstance().enqueue("login");

		// The native side gets token, user id, server id and server info joined with "&", e.g.
		// "tok&u1&1001&a|b".
		GameAPIFromCPP.ProcCallBackImpCpp(GameAPIConst.PROC_USERID_LOGIN_RESULT, 1, uid, sessionToken+"&"+userId+"&"+serverId+"&"+serverInfo, 0);


		// Globals are set after the native call and take the server name from the current
		// serverIndex.
		GameAPIConst.uid = String.valueOf(uid);
		GameAPIConst.severid = serverId;
		GameAPIConst.severName = ShareConfig.items.get(serverIndex).name;

		PrefsHelper prefsHelper = new PrefsHelper(QuickLoginActivity.this);		
		// In SDK mode 1 only the server index is saved; otherwise name, password and index go to
		// "uInfo", which onCreate reads back on the next start.
		if( GameAPIConst.SDKTYPE == 1 ) {
			prefsHelper.saveString("userver", String.valueOf(serverIndex),
					"uInfo");
		} else {
			prefsHelper.saveString("uname", userName, "uInfo");
			prefsHelper.saveString("upwd", password, "uInfo");
			prefsHelper.saveString("userver", String.valueOf(serverIndex),
					"uInfo");
		}
		
		finish();
	}

	/**
	 * 重置点击锁
	 */
	public final void resetClickLock() {
		clickLocked = false;
	}

	// 监听按钮点击事件
	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// 防重复提交
		if (GameAPIConst.SDKTYPE == 1) {
			// A locked click is dropped unless it is the quick-login button, which passes through
			// and keeps the lock set.
			if (clickLocked && viewId != quickLoginButton.getId()) {
				return;
			}
			clickLocked = true;
		}

		// 切换账户
		if (viewId == changeAccountButton.getId()) {
			// Opens the full login screen with the current server, then closes this one.
			startLoginActivity();
			finish();
		}

		// 快速登陆
		else if (viewId == quickLoginButton.getId()) {
			if (GameAPIConst.SDKTYPE == 1) {
				// Out-of-range index is replaced before it is used to index items.
				if (serverIndex >= ShareConfig.items.size()) {
					serverIndex = findAvailableServer();
				}
				String info = buildServerInfo(serverIndex);
				String serverId = ShareConfig.items.get(serverIndex).id;
				// 判断服务器状态，如果维护状态，不支持登陆
				if (2 == Integer
						.valueOf(ShareConfig.items.get(serverIndex).state)) {
					NetUtil.showToast(this, "服务器处于维护状态,请稍后进入游戏!",
							true);
					resetClickLock();
				} else {
					// The lock stays set while PayManager handles the login; it is cleared only
					// through resetClickLock.
					PayManager.getInstance().pay(this, serverId, info);
				}

			} else if (GameAPIConst.SDKTYPE == 0) {
				// 判断服务器状态，如果维护状态，不支持登陆
				if (2 == Integer
						.valueOf(ShareConfig.items.get(serverIndex).state)) {
					NetUtil.showToast(this, "服务器处于维护状态,请稍后进入游戏!",
							true);
					resetClickLock();
				} else {
					// Falls back to the full login screen unless saved credentials exist and
					// ShareConfig.enabled was set true in onCreate.
					if (!ShareConfig.enabled || null == userName
							|| null == password) {
						startLoginActivity();
						finish();
					} else {
						String[] loginArgs = new String[3];
						loginArgs[0] = userName;
						loginArgs[1] = password;
						if (serverIndex >= ShareConfig.items.size()) {
							serverIndex = findAvailableServer();
						}
						if (serverIndex >= 0) {
							loginArgs[2] = ShareConfig.items.get(serverIndex).id;
						} else {
							// "1000" is used only when serverIndex is negative.
							loginArgs[2] = "1000";
						}
						new com.zs108.asynclogin.QuickLoginHandler(this).startLogin(loginArgs);
					}
				}
			}
		}

		// 选择服务器
		else if (viewId == selectServerButton.getId()) {
			// The "quickLogin" extra of 1 makes ServerListActivity return the chosen server to
			// this screen instead of LoginActivity.
			Intent intent = new Intent();
			intent.putExtra("quickLogin", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(this, ServerListActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 初始化Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.directlogin);

		// 变更账号按钮
		changeAccountButton = (ImageButton) findViewById(R.id.change_account);
		// 选择服务器按钮
		selectServerButton = (ImageButton) findViewById(R.id.select_server);

		// 快速登陆按钮
		quickLoginButton = (ImageButton) findViewById(R.id.quick_login);

		// The listener is set, but the button is then made unclickable and hidden, so its branch
		// in onClick is not reached from the UI.
		changeAccountButton.setOnClickListener(this);
		// 屏蔽切换账户功能
		changeAccountButton.setClickable(false);
		changeAccountButton.setVisibility(View.GONE);
		selectServerButton.setOnClickListener(this);
		quickLoginButton.setOnClickListener(this);

		// 显示服务器名称
		serverNameView = (TextView) findViewById(R.id.direct_text_server_name);

		// 查找用户信息
		PrefsHelper prefHelper = new PrefsHelper(this);
		userInfo = prefHelper.loadAll("uInfo");

		// ShareConfig.enabled becomes true only when both "uname" and "upwd" were saved; every
		// other case sets it false.
		if (null != userInfo && !userInfo.isEmpty()) {
			if (userInfo.containsKey("uname") && userInfo.containsKey("upwd")) {
				userName = (String) userInfo.get("uname");
				password = (String) userInfo.get("upwd");

				ShareConfig.enabled = true;
			} else if (userInfo.containsKey("uname")) {
				userName = (String) userInfo.get("uname");
				ShareConfig.enabled = false;
			} else {
				ShareConfig.enabled = false;
			}

			serverIndexText = (String) userInfo.get("userver");
		} else {
			ShareConfig.enabled = false;
		}

		// With an empty server list this block is skipped and serverIndex stays 0.
		if (ShareConfig.items.size() > 0 ) {
			if (null != serverIndexText) {
				// Throws NumberFormatException if the saved value is not numeric.
				serverIndex = Integer.valueOf(serverIndexText);
				if ( serverIndex >= ShareConfig.items.size() ) {
					serverIndex = findAvailableServer();	
				}
				
				// States 1, 2 and 3 each get their own colour; any other state keeps the layout's
				// colour.
				int state = Integer
						.valueOf(ShareConfig.items.get(serverIndex).state);
				if (1 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_1));
				} else if (2 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_2));
				} else if (3 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_3));
				}
				
				if (serverIndex >= 0) {
					serverNameView.setText(ShareConfig.items.get(serverIndex).name);
				}
			}
			else {
				serverIndex = findAvailableServer();
				int state = Integer
						.valueOf(ShareConfig.items.get(serverIndex).state);
				if (1 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_1));
				} else if (2 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_2));
				} else if (3 == state) {
					serverNameView.setTextColor(getResources().getColor(
							R.color.server_3));
				}
				
				if (serverIndex >= 0) {
					serverNameView.setText(ShareConfig.items.get(serverIndex).name);
				}
			}
		}
		
		// In SDK mode 1 the payment SDK is set up here and the click lock starts cleared.
		if (GameAPIConst.SDKTYPE == 1) {
			PayManager.getInstance().init(this);
			resetClickLock();
		}
		
		Intent intent = getIntent();
		// A server picked in ServerListActivity arrives as "sindex" and overrides the saved or
		// found choice above.
		if (intent.hasExtra("sindex")) {
			serverIndex = intent.getIntExtra("sindex", 0);
			if (serverIndex >= ShareConfig.items.size()) {
				serverIndex = findAvailableServer();
			}
			int state = Integer
					.valueOf(ShareConfig.items.get(serverIndex).state);
			if (1 == state) {
				serverNameView.setTextColor(getResources().getColor(
						R.color.server_1));
			} else if (2 == state) {
				serverNameView.setTextColor(getResources().getColor(
						R.color.server_2));
			} else if (3 == state) {
				serverNameView.setTextColor(getResources().getColor(
						R.color.server_3));
			}
			if (serverIndex >= 0) {
				serverNameView.setText(ShareConfig.items.get(serverIndex)
						.name);
			}
		}


		handler = new QuickLoginHandler(this);
	}

	// 监听键盘事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back in SDK mode 1 is passed to PayManager.handleKey(1); otherwise a dialog asks to
		// confirm leaving the game.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (GameAPIConst.SDKTYPE == 1) {
				PayManager.getInstance().handleKey(1);
			} else {
				new AlertDialog.Builder(QuickLoginActivity.this)
				.setTitle("提示")
				.setMessage("确认退出游戏？")
				.setNegativeButton("取消",
						new QuickLoginNoopListener(QuickLoginActivity.this))
				.setPositiveButton("确认",
						new QuickLoginLogoutListener(QuickLoginActivity.this)).show();
			}

			// Returning true stops the default back handling from also closing the activity.
			processed = true;
		}

		return processed;
	}

}
