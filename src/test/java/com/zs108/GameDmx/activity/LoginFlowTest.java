/*
 * Exercises the account screens (quick login, server list, login and register) against the local
 * GameServer, and checks what each one sends, shows, saves and hands to the game. setUp redirects
 * standard output into a buffer; gameCalls then picks out the lines prefixed "[game] " as the
 * calls that reached the game side. Each test begins with three servers built by servers(), a
 * known account lfhero, SDKTYPE 1 and a running GameCommon. tearDown restores standard output and
 * the statics that tests change. Background work is awaited with waitFor, and started intents,
 * dialogs and toasts are read through Screen. Request counts are taken before acting and compared
 * after.
 */
package com.zs108.GameDmx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mozit.kxmxd.uc.R;
import com.paysdk.PayManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.launch.GameState;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;
import com.zs108.bean.Server;
import com.zs108.network.ShareConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import run.Screen;
import stubserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	/**
	 * Captured per test instance so tearDown can restore the values tests overwrite.
	 */
	private final int sdkType = GameAPIConst.SDKTYPE, gameId = GameAPIConst.GAME_ID;
	private final String serverUrl = GameAPIConst.GAME_SERVER_URL;
	private final ArrayList<Server> items = ShareConfig.items;
	private final PrintStream out = System.out;
	/**
	 * Receives everything printed once setUp swaps standard output.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private final Context app = RuntimeEnvironment.getApplication();
	private GameCommon game;

	@Before
	public void setUp() {
		GameServer.start();
		GameServer.pointApp();
		GameServer.down = false;
		GameServer.accounts.put("lfhero", "secret1");
		// Removing lfnew lets the register test create it anew on every run.
		GameServer.accounts.remove("lfnew");
		// The states are 1, 3 and 2, and the grades 2, 1 and 0. State 2 marks 三区 as under
		// maintenance; 一区 (id 1001, grade 2, not in maintenance) is the default pick.
		ShareConfig.items = servers("一区 1 2", "二区 3 1", "三区 2 0");
		// SDKTYPE 1 signs in through the channel SDK; tests of own-account login switch to 0.
		GameAPIConst.SDKTYPE = 1;
		game = Robolectric.buildActivity(GameCommon.class).setup().get();
		// Redirected after the game screen is built, so only output from each test's own actions
		// is collected.
		System.setOut(new PrintStream(seen, true));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		GameAPIConst.SDKTYPE = sdkType;
		GameAPIConst.GAME_ID = gameId;
		GameAPIConst.GAME_SERVER_URL = serverUrl;
		GameServer.down = false;
		ShareConfig.items = items;
	}

	// "name state grade" each; ids 1001.., serverInfo 127.0.0.1 and port 9001..
	private static ArrayList<Server> servers(String... rows) {
		// For example, servers("一区 1 2", "二区 3 1") gives id 1001 with port 9001, then id 1002 with
		// port 9002. list.size() is the index before each add. Fields split on single spaces, so a
		// name cannot contain one.
		ArrayList<Server> list = new ArrayList<Server>();
		for (String row : rows) {
			String[] f = row.split(" ");
			Server s = new Server();
			s.id = String.valueOf(1001 + list.size());
			s.name = f[0];
			s.state = f[1];
			s.server_grade = f[2];
			s.serverInfo.add("127.0.0.1");
			s.serverInfo.add(String.valueOf(9001 + list.size()));
			list.add(s);
		}
		return list;
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The intent must target the expected class before an activity is built from it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) {
		// At most 200 rounds, each giving the app 50 ms through Screen.run; the condition is read
		// again after the loop.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Screen.run(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A server name as shown: text and colour. */
	private static String shown(TextView view) {
		// The colour is the ARGB int in hex, so it compares equal to shown(name, colorId) for the
		// same resource.
		return view.getText() + " " + Integer.toHexString(view.getCurrentTextColor());
	}

	private String shown(String name, int colorId) {
		return name + " " + Integer.toHexString(app.getResources().getColor(colorId));
	}

	private SharedPreferences prefs() {
		// Mode 0 is private. The file holds the saved account under uname, upwd and userver.
		return app.getSharedPreferences("uInfo", 0);
	}

	/** Clicks a view and returns the toast that follows, once the app's threads have shown it. */
	private static String clickForToast(Activity activity, int id) {
		// Counted before the click, so an earlier toast cannot end the wait.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return Screen.toast();
	}

	/** What reached the C++ game stand-in. */
	private String gameCalls() {
		StringBuilder calls = new StringBuilder();
		for (String line : seen.toString().split("\n")) {
			if (line.startsWith("[game] ")) {
				// substring(7) drops the seven-character "[game] " prefix. Lines are joined with
				// no separator, so "" means nothing reached the game.
				calls.append(line.substring(7).trim());
			}
		}
		return calls.toString();
	}

	private static String session(Object uid, String token, String userServerInfo) {
		return "ProcCallBackImpCpp proc=4098 result=1 uid=" + uid + " des=" + token + "&" + userServerInfo + " ext=0";
	}

	private static int requests(String path) {
		return GameServer.requests(path).size();
	}

	/** The given parameters of the latest request at a path. */
	private static String sent(String path, String... keys) {
		// Reads the last logged request at the path; with none logged, get(-1) throws.
		GameServer.Request request = GameServer.requests(path).get(requests(path) - 1);
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			// Values are joined by single spaces, e.g. "lfhero secret1 1001"; an absent key shows
			// as "null".
			values.append(values.length() > 0 ? " " : "").append(request.params.get(key));
		}
		return values.toString();
	}

	// 1. The game's login request opens the quick-login screen; SDKTYPE 1 signs in through the channel SDK.
	@Test
	public void quickLoginSignsInThroughTheChannelSdk() {
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_USERID_LOGIN_REQUEST, 0, null, 0);
		QuickLoginActivity quick = open(QuickLoginActivity.class, Screen.next(2000));
		// The default pick is 一区, in the server_1 colour that state 1 takes.
		assertEquals(shown("一区", R.color.server_1), shown(quick.findViewById(R.id.direct_text_server_name)));

		quick.findViewById(R.id.quick_login).performClick();
		// PayManager records the uid of the channel SDK login, and the game receives the name
		// "guest" plus that uid.
		int uid = PayManager.lastUid;
		assertEquals(session(uid, PayManager.lastToken, "guest" + uid + "&1001&127.0.0.1|9001"), gameCalls());
		// "0" is 一区's index in ShareConfig.items.
		assertEquals("0", prefs().getString("userver", null));
		assertTrue(quick.isFinishing());

		// the back key is the SDK's: its exit prompt ends this screen only, not the game
		QuickLoginActivity again = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		// onKeyDown returns true, so the back key is consumed here, and the prompt's positive
		// button answers it.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		assertFalse(game.isFinishing());
	}

	// 1. SDKTYPE 0 with a saved account, back from the server list with server 0: login.php, then the session
	// goes to the game (QuickLoginHandler) and the new server index is saved.
	@Test
	public void quickLoginWithSavedAccountLogsInThroughTheGameServer() {
		GameAPIConst.SDKTYPE = 0;
		// The saved index "1" is overridden by the intent's sindex 0: the screen shows 一区, and "0"
		// is saved afterwards.
		prefs().edit().putString("uname", "lfhero").putString("upwd", "secret1").putString("userver", "1").commit();
		Intent intent = new Intent().putExtra("sindex", 0);
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
		assertEquals(shown("一区", R.color.server_1), shown(quick.findViewById(R.id.direct_text_server_name)));

		quick.findViewById(R.id.quick_login).performClick();
		waitFor(quick::isFinishing);
		// sid 1001 is 一区's id.
		assertEquals("lfhero secret1 1001", sent("/login.php", "id", "pwd", "sid"));
		assertEquals(10001 + new ArrayList<String>(GameServer.accounts.keySet()).indexOf("lfhero") + "", GameState.sessionId);
		assertEquals(session(GameState.sessionId, GameState.sessionToken, "lfhero&1001&127.0.0.1|9001"), gameCalls());
		assertEquals("0", prefs().getString("userver", null));
	}

	// 2. The grid shows every server; a server under maintenance is refused; a pick returns with its index.
	@Test
	public void serverListShowsEveryServerAndReturnsThePick() {
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		quick.findViewById(R.id.select_server).performClick();
		ServerListActivity list = open(ServerListActivity.class, Screen.next(1000));
		GridView grid = list.findViewById(R.id.list_server);
		assertEquals(3, grid.getChildCount());
		// Colours follow state: 1, 3 and 2 give server_1, server_3 and server_2.
		int[] colors = { R.color.server_1, R.color.server_3, R.color.server_2 };
		// Icons follow grade: grade 2 shows server_new, grade 1 server_jian, and grade 0 hides the
		// icon.
		int[] icons = { R.drawable.server_new, R.drawable.server_jian };
		for (int i = 0; i < 3; i++) {
			assertEquals(shown(ShareConfig.items.get(i).name, colors[i]), shown(grid.getChildAt(i).findViewById(R.id.serverName)));
			ImageView icon = grid.getChildAt(i).findViewById(R.id.imgState);
			if (i < 2) {
				assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
			} else {
				assertEquals(View.GONE, icon.getVisibility());
			}
		}

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("该服务器处于维护中,请选择别的服务器进行游戏", Screen.toast());
		// The refused pick starts no activity.
		assertNull(Screen.next(0));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		Intent back = Screen.next(0);
		// Picking position 1 ends the list and returns sindex 1, which the quick-login screen
		// shows as 二区.
		assertEquals(1, back.getIntExtra("sindex", -1));
		quick = open(QuickLoginActivity.class, back);
		assertEquals(shown("二区", R.color.server_3), shown(quick.findViewById(R.id.direct_text_server_name)));
	}

	// 3. login.php through HttpRequester; success hands the session to the game and saves the account.
	@Test
	public void loginHandsTheSessionToTheGameAndSavesTheAccount() {
		GameAPIConst.SDKTYPE = 0;
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		quick.findViewById(R.id.quick_login).performClick();
		LoginActivity login = open(LoginActivity.class, Screen.next(1000));
		assertEquals("一区", text(login, R.id.text_server_name));
		type(login, R.id.editText_name, "lfhero");
		type(login, R.id.editText_pwd, "secret1");
		login.findViewById(R.id.imgLogin).performClick();
		waitFor(login::isFinishing);

		// The login request carries the fourth parameter game, here 3.
		assertEquals("lfhero secret1 1001 3", sent("/login.php", "id", "pwd", "sid", "game"));
		// Unlike the saved-account quick login, this path's server info ends with a "|".
		assertEquals(session(GameState.sessionId, GameState.sessionToken, "lfhero&1001&127.0.0.1|9001|"), gameCalls());
		// The TreeMap sorts the keys, so the string does not depend on the map's own order.
		assertEquals("{uname=lfhero, upwd=secret1, userver=0}", new TreeMap<String, Object>(prefs().getAll()).toString());
		// the password reaches the server, never the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("secret1"));
		}
	}

	// 4. reg.php keeps the account; success opens the login screen with name and password filled in.
	@Test
	public void registerKeepsTheAccountAndOpensLoginFilledIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.imgReg).performClick();
		RegisterActivity register = open(RegisterActivity.class, Screen.next(1000));
		type(register, R.id.reg_editText_uname, "lfnew");
		type(register, R.id.reg_editText_pwd, "secret9");
		type(register, R.id.reg_editText_pwd_confirm, "secret9");
		register.findViewById(R.id.regiter_submit).performClick();
		// Waits up to 10000 ms for the login screen to be started.
		Intent next = Screen.next(10000);

		assertEquals("注册成功", Screen.toast());
		assertEquals("secret9", GameServer.accounts.get("lfnew"));
		login = open(LoginActivity.class, next);
		assertEquals("lfnew", text(login, R.id.editText_name));
		assertEquals("secret9", text(login, R.id.editText_pwd));
	}

	// Order of choice without a saved server: grade 2 not in maintenance, grade 1 not in maintenance, state 1,
	// state 3, else the first. Both screens choose alike (selectServerIndex / findAvailableServer).
	@Test
	public void serverChoiceOrder() {
		// Traced in order: g2 (grade 2) beats g1 (grade 1) with m2 in maintenance; g1 beats s1
		// (grade 0); s1 (state 1) beats s3 (state 3); s3 is the only one not in maintenance; both
		// are in maintenance, so the first, m2.
		String[][] cases = { { "g1 1 1", "m2 2 2", "g2 3 2" }, { "s1 1 0", "m1 2 1", "g1 3 1" },
				{ "s3 3 0", "m2 2 2", "s1 1 0" }, { "m1 2 1", "s3 3 0" }, { "m2 2 2", "m0 2 0" } };
		String[] chosen = { "g2", "g1", "s1", "s3", "m2" };
		for (int i = 0; i < cases.length; i++) {
			ShareConfig.items = servers(cases[i]);
			// Both screens are built on each list, so any difference in their choice fails the
			// test.
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
			assertEquals(chosen[i], text(login, R.id.text_server_name));
			assertEquals(chosen[i], text(quick, R.id.direct_text_server_name));
		}
	}

	// A server under maintenance (state 2) is refused by the quick-login and login screens: nothing is sent.
	@Test
	public void serverUnderMaintenanceIsRefused() {
		Intent intent = new Intent().putExtra("sindex", 2);
		QuickLoginActivity quick = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
		assertEquals(shown("三区", R.color.server_2), shown(quick.findViewById(R.id.direct_text_server_name)));
		assertEquals("服务器处于维护状态,请稍后进入游戏!", clickForToast(quick, R.id.quick_login));
		assertFalse(quick.isFinishing());

		int posts = requests("/login.php");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.editText_name, "lfhero");
		type(login, R.id.editText_pwd, "secret1");
		assertEquals("服务器处于维护状态,请稍后进入游戏!", clickForToast(login, R.id.imgLogin));
		// Time is given for any stray request to arrive before counting.
		Screen.run(300);
		assertEquals(posts, requests("/login.php"));
		assertEquals("", gameCalls());
	}

	// Login: blank input refused; no network, the network dialog; codes 0 and -1 (down, unreachable) their toasts.
	@Test
	public void loginRefusalsAndResultCodes() {
		int posts = requests("/login.php");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_name, "lfhero");
		// A password of spaces counts as blank.
		type(login, R.id.editText_pwd, "  ");
		assertEquals("用户名或者密码不能为空", clickForToast(login, R.id.imgLogin));
		type(login, R.id.editText_pwd, "wrong1");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the network dialog opens and nothing is sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		login.findViewById(R.id.imgLogin).performClick();
		assertEquals("网络错误", shadowOf(Screen.dialog()).getTitle());
		Screen.run(300);
		assertEquals(posts, requests("/login.php"));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		assertEquals("登陆失败,账号或密码错误!", clickForToast(login, R.id.imgLogin));
		// Down gives code 0; port 1 below is unreachable, which gives -1.
		GameServer.down = true;
		assertEquals("登陆失败,请检查网络试试!", clickForToast(login, R.id.imgLogin));
		GameServer.down = false;
		GameAPIConst.GAME_SERVER_URL = "http://127.0.0.1:1";
		assertEquals("登陆失败,请检查网络试试!", clickForToast(login, R.id.imgLogin));
		// Only two requests arrived: the wrong password and the down server. The unreachable URL
		// reaches no server.
		assertEquals(posts + 2, requests("/login.php"));
		assertFalse(login.isFinishing());
		assertEquals("", gameCalls());
	}

	// Register checks: empty, name under 4, password under 6, mismatch; each its toast, nothing sent to reg.php.
	@Test
	public void registerChecks() {
		int posts = requests("/reg.php");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The cases are a blank name, a three-character name, a five-character password, and
		// passwords that differ.
		String[][] cases = { { " ", "secret1", "secret1", "用户名或者密码不能为空" }, { "abc", "secret1", "secret1", "输入的账号长度过短" },
				{ "lfname", "12345", "12345", "输入的密码长度过短" }, { "lfname", "secret1", "secret2", "2次输入的密码不一样,请重新输入" } };
		for (String[] c : cases) {
			type(register, R.id.reg_editText_uname, c[0]);
			type(register, R.id.reg_editText_pwd, c[1]);
			type(register, R.id.reg_editText_pwd_confirm, c[2]);
			assertEquals(c[3], clickForToast(register, R.id.regiter_submit));
		}
		Screen.run(300);
		assertEquals(posts, requests("/reg.php"));
		// No screen is started by a refused registration.
		assertNull(Screen.next(0));
	}

	// reg.php's codes shown as their messages (code 1: a game number the server refuses). Code 5 (no password)
	// can't pass this screen's checks, so it goes to the callback; a server that is down is "other" too.
	@Test
	public void registerResultCodes() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.reg_editText_pwd, "secret1");
		type(register, R.id.reg_editText_pwd_confirm, "secret1");
		String[][] cases = { { "lfcode", "合作编号异常!" }, { "abcdefghijklmnopq", "账号长度不合法!" }, { "1abc", "账号首字符必须为字母!" },
				{ "ab-cd", "账号格式不合法!" }, { "lfhero", "账号已存在!" }, { "lfdown", "其他错误!" } };
		for (String[] c : cases) {
			// GAME_ID -1 makes the server answer code 1. Both statics are set on every case, so
			// only the intended case differs.
			GameAPIConst.GAME_ID = c[0].equals("lfcode") ? -1 : gameId;
			GameServer.down = c[0].equals("lfdown");
			type(register, R.id.reg_editText_uname, c[0]);
			assertEquals(c[1], clickForToast(register, R.id.regiter_submit));
		}
		// Called directly with code 5.
		register.onRegisterResult(5);
		assertEquals("其他错误!", Screen.toast());
		// lfhero's password is unchanged, so the refused duplicate did not overwrite the account.
		assertEquals("secret1", GameServer.accounts.get("lfhero"));
		assertFalse(register.isFinishing());
		assertNull(Screen.next(0));
	}
}
