/*
 * Runs the app end to end under Robolectric against the local GameServer, printing each screen it
 * reaches. It starts the server and points the app at it, then sets up the device: mounted storage
 * with free space and a line number. It starts the launcher three times: with the server list
 * failing, with storage short of space, and normally. Each normal start moves from screen to
 * screen through open and follow. The game screen then drives GameAPIForCPP calls and the account
 * flows, and a separate BiggameActivity run ends the test. GameServer's static fields and
 * GameAPIConst.SDKTYPE are shared state, changed for one step and set back afterwards.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import android.telephony.TelephonyManager;

import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mozit.kxmxd.uc.R;
import com.paysdk.PayManager;
import com.sdk.user.SdkUserManager;
import com.zs108.GameDmx.BiggameActivity;
import com.zs108.GameDmx.activity.QuickLoginActivity;
import com.zs108.GameDmx.activity.UpdateActivity;
import com.zs108.Interface.GameAPIConst;
import com.zs108.Interface.GameAPIForCPP;

import com.zs108.update.ResStorage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.GameServer;

/**
 * The start command (mvn -q -Prun test): starts the server stand-in on loopback, points the app's
 * address settings at it, starts the manifest's launcher activity under Robolectric and follows each
 * activity the app starts, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServer.start();
		GameServer.pointApp();
		// the device: a mounted card with room, and a SIM that tells its number
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The fake storage statistics registered on the next line give the card 100000 free
		// blocks, so the early starts are not stopped for lack of space.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// res.php answers with this version and a res_11.zip link, and the pack it serves holds
		// data/update_11.txt, so the update run later in this test fetches version 11.
		GameServer.resVersion = "11";

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== launcher: " + intent.getComponent().getClassName());
		System.out.println("-- first start: the server list is unreachable");
		GameServer.down = true;
		Activity welcome = open(intent);
		Screen.run(2600);
		Screen.print(welcome);
		// The dialog is looked up again after the run, because the failure dialog only exists once
		// the app has given up on the server list.
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		System.out.println("-- 确认: welcome finished " + welcome.isFinishing() + " after "
				+ GameServer.requests("/server.xml").size() + " tries");
		GameServer.down = false;

		System.out.println("-- second start: the card is short of space");
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		welcome = open(intent);
		Screen.run(3000);
		Screen.print(welcome);
		System.out.println("welcome finished " + welcome.isFinishing());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);

		System.out.println("-- third start");
		welcome = open(intent);
		Screen.run(1600);
		Screen.print(welcome);
		// Allows up to 15 s of wall-clock time for the welcome screen to start its next activity;
		// follow throws AssertionError if none comes.
		intent = follow(welcome, 15000);
		System.out.println("resources installed: " + files(new File(ResStorage.resPath)));

		Activity update = open(intent);
		Screen.run(2000);
		Screen.print(update);
		AlertDialog offer = Screen.dialog();
		System.out.println("-- the player answers 稍后再说");
		Screen.press(offer, AlertDialog.BUTTON_NEGATIVE);
		Screen.print(update);
		System.out.println("-- the player answers 立即更新");
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_NEGATIVE);
		intent = follow(update, 15000);
		// Reads the whole res_ver.ini and trims it, so a trailing newline does not show in the
		// output.
		System.out.println("resources now: " + files(new File(ResStorage.resPath)) + ", res_ver.ini "
				+ new String(Files.readAllBytes(new File(ResStorage.resPath, "res_ver.ini").toPath())).trim());

		Activity game = open(intent);
		Screen.print(game);
		System.out.println("-- back key");
		// onKeyDown is called directly with a back-key down event, not dispatched through the
		// window.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screen.print(game);
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_NEGATIVE);
		System.out.println("-- 取消: dialog showing = " + Screen.dialog().isShowing());

		// gameCalls must run before accounts, because gameCalls relies on SDKTYPE 1 and accounts
		// switches to 0 and sets it back to 1 only at its end.
		gameCalls(game);
		accounts(game);

		System.out.println("== start BiggameActivity");
		// BiggameActivity is built from its class with no intent, so it starts with no extras.
		Activity big = Robolectric.buildActivity(BiggameActivity.class).setup().get();
		Screen.run(1000);
		Screen.print(big);
		Screen.run(1000);
		Screen.print(big);
		System.out.println("-- touch");
		// MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState), so this is a
		// touch-down at (10, 10).
		big.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		System.out.println("-- next screen: " + Screen.next(2000).getComponent().getShortClassName());
	}

	/** What the C++ game asks of Java, as GameAPIForCPP receives it from the running game screen. */
	static void gameCalls(Activity game) throws Exception {
		System.out.println("== the game's calls into GameAPIForCPP");
		System.out.println("GetGameVersion_Imp_Java -> " + GameAPIForCPP.GetGameVersion_Imp_Java());
		System.out.println("GetResourcePath_Imp_Java -> " + GameAPIForCPP.GetResourcePath_Imp_Java());

		System.out.println("-- PROC_USERID_LOGIN_REQUEST");
		// A login request is expected to start another activity within 2000 ms; open then fails on
		// a null intent if none arrives.
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_USERID_LOGIN_REQUEST, 0, null, 0);
		Activity quick = open(Screen.next(2000));
		System.out.println("-- quick login (SDKTYPE 1: the channel SDK's sign-in)");
		quick.findViewById(R.id.quick_login).performClick();
		Screen.run(300);
		System.out.println("login screen finished: " + quick.isFinishing() + ", saved server index "
				+ quick.getSharedPreferences("uInfo", 0).getString("userver", null));

		System.out.println("-- PROC_USERID_LOGIN_RESULT RET_USERID_LOGIN_OK \"hero&12\"");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_USERID_LOGIN_RESULT, GameAPIConst.RET_USERID_LOGIN_OK, "hero&12", 0);
		// SdkUserManager.reports is static and only grows, so this prints every role report made
		// in this JVM, each as {uid, roleName, roleLevel, serverId, serverName}.
		for (String[] report : SdkUserManager.reports) {
			System.out.println("role reported to the SDK: " + Arrays.toString(report));
		}

		System.out.println("-- PROC_MSG time 1 \"欢迎回来\"");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_MSG, 0, "欢迎回来", 1);
		Screen.run(100);
		Screen.print(game);

		System.out.println("-- PROC_ACTION_BUY");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_ACTION_BUY, 0, null, 0);
		Screen.run(1500);
		// GameServer answers inlogin.php with "ok", and this lists the parameters of each recorded
		// hit, including any from earlier steps.
		for (GameServer.Request request : GameServer.requests("/mobile/tongji/inlogin.php")) {
			System.out.println("stats server received: " + request.params);
		}

		System.out.println("-- PROC_PAY_REQUEST sid 7, role hero, nid 3");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_PAY_REQUEST, 7, "hero", 3);
		Activity hall = open(Screen.next(2000));
		Screen.run(1500);
		Screen.print(hall);
		ListView goods = (ListView) hall.findViewById(R.id.goodList);
		System.out.println("-- the player picks the first goods");
		// getView(0, null, goods) builds a new row view for position 0 outside the list and clicks
		// it. PayManager's payment pay only records its arguments in the last* fields and returns
		// nothing, so the hall is expected to remain open.
		goods.getAdapter().getView(0, null, goods).performClick();
		Screen.run(300);
		System.out.println("channel SDK asked to pay: goods " + PayManager.lastGoodsId + " " + PayManager.lastGoodsName
				+ " " + PayManager.lastPrice + " role " + PayManager.lastRoleName + " sid " + PayManager.lastSid
				+ " nid " + PayManager.lastNid + "; unpaid, hall still open: " + !hall.isFinishing());
		hall.findViewById(R.id.close).performClick();
		System.out.println("-- close: hall finished " + hall.isFinishing());

		System.out.println("-- PROC_NOTICE_REQUEST (Test_GetIntVal_Imp_Java)");
		GameAPIForCPP.Test_GetIntVal_Imp_Java();
		Activity notice = open(Screen.next(2000));
		WebView web = (WebView) notice.findViewById(R.id.webNotice);
		System.out.println("-- the page has loaded");
		// Robolectric's WebView does not load pages, so the test calls the app's
		// WebViewClient.onPageFinished itself with the last URL the screen asked to load.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Screen.print(notice);
		notice.findViewById(R.id.img_close).performClick();
		System.out.println("-- close: notice finished " + notice.isFinishing());

		System.out.println("-- PROC_SHARE \"share.jpg\"");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_SHARE, 0, "share.jpg", 0);
		Screen.print(game);
		System.out.println("-- the player picks the first platform");
		// Item 0 is the first entry of OnekeyShare.PLATFORMS. The pick runs share on the spot and
		// stores lastPlatform and lastShared, after any callback has changed the params.
		shadowOf(Screen.dialog()).clickOnItem(0);
		Screen.run(100);
		ShareParams shared = OnekeyShare.lastShared;
		System.out.println("shared to " + OnekeyShare.lastPlatform.getName() + ": type " + shared.shareType + ", title "
				+ shared.title + ", text " + shared.text + ", url " + shared.url + ", image " + shared.imagePath);

		System.out.println("-- PROC_ACTION_QUIT \"1\"");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_ACTION_QUIT, 0, "1", 0);
		Screen.print(game);
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_NEGATIVE);
		System.out.println("-- PROC_ACTION_QUIT \"2\"");
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_ACTION_QUIT, 0, "2", 0);
		// The second quit call is expected to start another activity within 1000 ms.
		Intent relogin = Screen.next(1000);
		Activity update = open(relogin);
		System.out.println("-- the resources and the app are up to date");
		System.out.println("next screen: " + follow(update, 10000).getComponent().getShortClassName());
		System.out.println("-- a newer app (2.0) is announced");
		// From now on app.php announces 2.0 with minimum 1.0 and a 4096-byte game.apk.
		GameServer.appVersion = "2.0";
		update = open(new Intent(game, UpdateActivity.class));
		Screen.run(1500);
		Screen.print(update);
		System.out.println("-- the player answers 立即更新");
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent install = follow(update, 10000);
		System.out.println("next: " + install.getAction() + " " + install.getType() + " " + install.getData());
		// Sets back GameServer's default 1.9, so later update checks see the older version again.
		GameServer.appVersion = "1.9";
	}

	/** Server choice, register and login through the game server (SDKTYPE 0). */
	static void accounts(Activity game) throws Exception {
		System.out.println("== accounts (SDKTYPE 0)");
		// Switches the login screens to their SDKTYPE 0 path through the game server's own
		// accounts.
		GameAPIConst.SDKTYPE = 0;
		game.getSharedPreferences("uInfo", 0).edit().clear().commit();
		GameAPIForCPP.ProcTask_Imp_Java(GameAPIConst.PROC_USERID_LOGIN_REQUEST, 0, null, 0);
		Activity quick = open(Screen.next(2000));
		quick.findViewById(R.id.select_server).performClick();
		Activity list = open(Screen.next(1000));
		GridView grid = (GridView) list.findViewById(R.id.list_server);
		System.out.println("-- the player picks the second server");
		// Position 1 and id 1 select the second grid entry.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		quick = open(Screen.next(1000));
		System.out.println("-- quick login with no saved account");
		quick.findViewById(R.id.quick_login).performClick();
		Activity login = open(Screen.next(1000));
		login.findViewById(R.id.imgReg).performClick();
		Activity register = open(Screen.next(1000));
		type(register, R.id.reg_editText_uname, "player1");
		type(register, R.id.reg_editText_pwd, "secret1");
		type(register, R.id.reg_editText_pwd_confirm, "secret2");
		register.findViewById(R.id.regiter_submit).performClick();
		Screen.print(register);
		type(register, R.id.reg_editText_pwd, "secret1");
		type(register, R.id.reg_editText_pwd_confirm, "secret1");
		System.out.println("-- register player1");
		// reg.php accepts player1 (4 to 16 characters, starts with a letter, only letters, digits
		// and _) with code 0, or answers 6 if the name already exists.
		register.findViewById(R.id.regiter_submit).performClick();
		login = open(follow(register, 10000));
		// login.php answers code 0 for a wrong password. With secret1 it answers code 1 and nid
		// 10001 + the account's place in GameServer.accounts, so 10001 if player1 is the first
		// account.
		type(login, R.id.editText_pwd, "wrong-pwd");
		login.findViewById(R.id.imgLogin).performClick();
		Screen.run(1500);
		Screen.print(login);
		type(login, R.id.editText_pwd, "secret1");
		System.out.println("-- login player1");
		login.findViewById(R.id.imgLogin).performClick();
		Screen.run(1500);
		System.out.println("login finished: " + login.isFinishing() + ", saved " + login.getSharedPreferences("uInfo", 0).getAll());
		System.out.println("accounts the server keeps: " + GameServer.accounts.keySet());
		System.out.println("-- quick login with the saved account");
		quick = open(new Intent(game, QuickLoginActivity.class));
		quick.findViewById(R.id.quick_login).performClick();
		Screen.run(1500);
		System.out.println("quick login finished: " + quick.isFinishing());
		// Sets back the SDKTYPE that the rest of the run expects.
		GameAPIConst.SDKTYPE = 1;
	}

	/**
	 * Walks dir in sorted path order and joins the regular files' paths relative to dir with
	 * spaces. An existing directory with no files gives "", and Files.walk throws if dir does not
	 * exist.
	 */
	private static String files(File dir) throws Exception {
		StringBuilder out = new StringBuilder();
		for (Path path : (Iterable<Path>) Files.walk(dir.toPath()).sorted()::iterator) {
			if (Files.isRegularFile(path)) {
				out.append(dir.toPath().relativize(path)).append(" ");
			}
		}
		return out.toString().trim();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the activity an intent names, as the system would, and prints its first screen. */
	static Activity open(Intent intent) throws Exception {
		// Prints "" for the extras when the intent has none.
		System.out.println("== start " + intent.getComponent().getShortClassName() + " " + extras(intent));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// it is printed.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		Screen.print(activity);
		return activity;
	}

	/** Lets the screen work, printing it, until it starts another activity. */
	static Intent follow(Activity activity, long ms) {
		// The deadline is wall-clock time, so ms caps the real time spent waiting, whatever each
		// wait step takes.
		long end = System.currentTimeMillis() + ms;
		String last = "";
		while (System.currentTimeMillis() < end) {
			Intent next = Screen.next(300);
			// The screen is described before a non-null intent is returned, so the state in which
			// the activity moved on is printed too.
			String now = Screen.describe(activity);
			// A description is printed only when it differs from the last one, so a screen that
			// stays the same across many polls appears once.
			if (!now.equals(last)) {
				System.out.println(now);
				last = now;
			}
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("no next screen from " + activity.getClass().getSimpleName());
	}

	private static String extras(Intent intent) {
		return intent.getExtras() == null ? "" : intent.getExtras().toString();
	}
}
