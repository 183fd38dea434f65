/*
 * Calls GameAPIForCPP's entry points the way the native game does, from a running game screen, and
 * checks what each one opens, shows or sends back. gameScreen() puts one server in
 * ShareConfig.items, sets SDKTYPE to 1 and builds GameCommon; restore() undoes both because they
 * are static. call() passes a proc code with index, description and time to ProcTask_Imp_Java and
 * idles the main looper so posted work is done before assertions. Replies to the game are seen
 * through toGame, which captures System.out and keeps only lines starting with "[game]".
 */
package com.zs108.Interface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import app.share.ShareHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evrevan.PayHallActivity;
import com.mozit.kxmxd.uc.R;
import com.sdk.user.SdkUserManager;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.activity.NoticeActivity;
import com.zs108.GameDmx.activity.QuickLoginActivity;
import com.zs108.GameDmx.activity.UpdateActivity;
import com.zs108.bean.Server;
import com.zs108.network.Md5Util;
import com.zs108.network.ShareConfig;
import com.zs108.sdk.ActionRecorder;
import com.zs108.sdk.DeviceInfo;
import com.zs108.update.ResStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import run.Screen;
import stubserver.GameServer;

/** The C++ game's calls into GameAPIForCPP, made from the running game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	/**
	 * Kept as a field so restore() removes this very object and leaves other entries in the shared
	 * list.
	 */
	private final Server server = new Server();
	private GameCommon game;

	@Before
	public void gameScreen() {
		// SDK type 1 gives the SDK's exit prompt; the quit test switches to 0 for the game's own.
		GameAPIConst.SDKTYPE = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.id = "1001";
		server.name = "一区";
		ShareConfig.items.add(server);
		// Building GameCommon needs a non-empty server list, otherwise the screen ends itself.
		game = Robolectric.buildActivity(GameCommon.class).setup().get();
	}

	@After
	public void restore() {
		ShareConfig.items.remove(server);
		GameAPIConst.SDKTYPE = 1;
	}

	private static void call(int proc, int index, String des, int time) {
		GameAPIForCPP.ProcTask_Imp_Java(proc, index, des, time);
		// Runs whatever the call posted to the main looper, such as started activities, dialogs
		// and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the "game" library stand-in receives while the action runs. */
	private static String toGame(Runnable action) {
		// Saved so the finally block restores it even when the action throws.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush makes each println land in the buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		StringBuilder lines = new StringBuilder();
		// trim() also drops a trailing carriage return; matching lines are joined with no
		// separator, and the result is "" when the game got nothing.
		for (String line : bytes.toString().split("\n")) {
			if (line.startsWith("[game]")) {
				lines.append(line.trim());
			}
		}
		return lines.toString();
	}

	@Test
	public void gettersAnswerTheVersionAndTheResourceFolder() {
		assertEquals(GameAPIConst.GAME_VERSION, GameAPIForCPP.GetGameVersion_Imp_Java());
		assertEquals(ResStorage.resPath, GameAPIForCPP.GetResourcePath_Imp_Java());
		// resPath ends in a separator, RES_PATH and another separator, so file names can be
		// appended to it directly.
		assertTrue(ResStorage.resPath.endsWith(File.separator + GameAPIConst.RES_PATH + File.separator));
	}

	@Test
	public void loginRequestOpensQuickLogin() {
		call(GameAPIConst.PROC_USERID_LOGIN_REQUEST, 0, null, 0);
		assertEquals(QuickLoginActivity.class.getName(), Screen.next(2000).getComponent().getClassName());
	}

	@Test
	public void payRequestOpensThePayHallWithSidNidAndRole() {
		// index becomes sid, time becomes nid and the description becomes rname.
		call(GameAPIConst.PROC_PAY_REQUEST, 7, "hero", 3);
		Intent hall = Screen.next(1000);
		assertEquals(PayHallActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals(7, hall.getIntExtra("sid", -1));
		assertEquals(3, hall.getIntExtra("nid", -1));
		assertEquals("hero", hall.getStringExtra("rname"));
	}

	@Test
	public void noticeLoadsShowsScrollsAndTellsTheGameWhenClosedWithExtZero() {
		GameAPIForCPP.Test_GetIntVal_Imp_Java();
		// The notice screen is built from the intent the call started, since Robolectric does not
		// launch it by itself.
		final NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, Screen.next(2000)).setup().get();
		WebView web = (WebView) notice.findViewById(R.id.webNotice);
		assertEquals(GameAPIConst.GAME_NOTICE_URL, shadowOf(web).getLastLoadedUrl());
		// The notice stays hidden until the page finishes loading.
		assertEquals(View.GONE, notice.findViewById(R.id.layout_notice).getVisibility());
		// No page really loads, so the client's onPageFinished is called by hand to show the
		// notice, hide the wait view and show the close button.
		shadowOf(web).getWebViewClient().onPageFinished(web, GameAPIConst.GAME_NOTICE_URL);
		assertEquals(View.VISIBLE, notice.findViewById(R.id.layout_notice).getVisibility());
		assertEquals(View.GONE, notice.findViewById(R.id.layout_wait).getVisibility());
		assertEquals(View.VISIBLE, notice.findViewById(R.id.img_close).getVisibility());
		web.scrollTo(0, 300);
		// upToTop brings the page back to the top after scrolling 300 pixels down.
		notice.findViewById(R.id.upToTop).performClick();
		assertEquals(0, web.getScrollY());
		// Closing a notice opened this way reports proc 16386 with result 0 and ext 0 to the game.
		assertEquals("[game] ProcCallBackImpCpp proc=16386 result=0 uid=0 des=null ext=0",
				toGame(() -> notice.findViewById(R.id.img_close).performClick()));
		assertTrue(notice.isFinishing());

		// Opened through PROC_NOTICE_REQUEST with time 2, closing the notice tells the game
		// nothing.
		call(GameAPIConst.PROC_NOTICE_REQUEST, 0, null, 2);
		final NoticeActivity other = Robolectric.buildActivity(NoticeActivity.class, Screen.next(2000)).setup().get();
		assertEquals("", toGame(() -> other.findViewById(R.id.img_close).performClick()));
		assertTrue(other.isFinishing());
	}

	@Test
	public void msgWithTimeOneShowsItsTextAsAToastAndWithoutTextNothing() {
		call(GameAPIConst.PROC_MSG, 0, "欢迎回来", 1);
		assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
		// With no text no toast is shown, so the count stays at one.
		call(GameAPIConst.PROC_MSG, 0, null, 1);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void quitOneAndFiveAskBeforeQuittingThroughTheSdkOrTheGamesOwnDialog() {
		// With SDK type 1, quit "1" shows the SDK's prompt, whose message ends in a full-width
		// question mark.
		call(GameAPIConst.PROC_ACTION_QUIT, 0, "1", 0);
		AlertDialog sdk = Screen.dialog();
		assertEquals("确认退出游戏？", shadowOf(sdk).getMessage());
		Screen.press(sdk, AlertDialog.BUTTON_NEGATIVE);
		GameAPIConst.SDKTYPE = 0;
		// With SDK type 0, quit "5" shows the game's own dialog, told apart by its plain question
		// mark and its positive button text.
		call(GameAPIConst.PROC_ACTION_QUIT, 0, "5", 0);
		AlertDialog own = Screen.dialog();
		assertEquals("确认退出游戏?", shadowOf(own).getMessage());
		assertEquals("确定", own.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Screen.press(own, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(own.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void quitTwoDropsTheSavedKeyReleasesTheSdkAndOpensUpdateForANewLogin() {
		game.getSharedPreferences("uInfo", 0).edit().putString("", "saved").commit();
		call(GameAPIConst.PROC_ACTION_QUIT, 0, "2", 0);
		// Quit "2" removes the saved entry and opens the update screen with re_login 1.
		assertFalse(game.getSharedPreferences("uInfo", 0).contains(""));
		Intent update = Screen.next(1000);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals(1, update.getIntExtra("re_login", 0));
		// A later quit "1" shows no prompt because the SDK was released.
		call(GameAPIConst.PROC_ACTION_QUIT, 0, "1", 0);
		assertNull("the released SDK shows no exit prompt", Screen.dialog());
	}

	@Test
	public void buyIsPostedToTheStatsServerSignedWithMd5() throws Exception {
		GameServer.start();
		GameServer.pointApp();
		// This number is expected back as the p parameter.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
		DeviceInfo.init(RuntimeEnvironment.getApplication());
		// the recorder takes the device's fields when made: make it after DeviceInfo.init, as the app does
		if (ActionRecorder.instance != null) {
			// Stops and drops a recorder made by an earlier test, so the buy call makes a new one
			// holding this device's fields.
			ActionRecorder.instance.running = false;
			ActionRecorder.instance = null;
		}
		String stats = "/mobile/tongji/inlogin.php";
		// Only requests after this count are searched, so posts from other tests are ignored.
		int before = GameServer.requests(stats).size();
		call(GameAPIConst.PROC_ACTION_BUY, 0, null, 0);
		Map<String, String> sent = null;
		// The post arrives asynchronously, so requests are checked every 50 ms for up to about 5
		// seconds.
		for (int i = 0; i < 100 && sent == null; i++) {
			Thread.sleep(50);
			for (GameServer.Request request : GameServer.requests(stats).subList(before, GameServer.requests(stats).size())) {
				sent = "".equals(request.params.get("a")) ? request.params : sent;
			}
		}
		assertNotNull("nothing posted", sent);
		assertEquals("13800000000", sent.get("p"));
		// The e signature is the MD5 of android id, SPID, caption, an empty part, "0", model, the
		// posted r value and the key, concatenated in that order.
		assertEquals(Md5Util.md5(DeviceInfo.androidId + GameAPIConst.SPID + GameAPIConst.GAME_CAPTION + "" + "0"
				+ DeviceInfo.model + sent.get("r") + "YOUR_SECRET_KEY"), sent.get("e"));
	}

	@Test
	public void loginResultReportsTheRoleOnlyFromRoleAndLevel() {
		SdkUserManager.reports.clear();
		GameAPIConst.uid = "42";
		GameAPIConst.severid = "1001";
		GameAPIConst.severName = "一区";
		// Only "hero&12" is reported, split at & into role "hero" and level "12"; a role without
		// level or a null description reports nothing.
		call(GameAPIConst.PROC_USERID_LOGIN_RESULT, GameAPIConst.RET_USERID_LOGIN_OK, "hero&12", 0);
		call(GameAPIConst.PROC_USERID_LOGIN_RESULT, GameAPIConst.RET_USERID_LOGIN_OK, "hero", 0);
		call(GameAPIConst.PROC_USERID_LOGIN_RESULT, GameAPIConst.RET_USERID_LOGIN_OK, null, 0);
		assertEquals(1, SdkUserManager.reports.size());
		// A report holds uid, role, level, server id and server name in that order.
		assertArrayEquals(new String[] { "42", "hero", "12", "1001", "一区" }, SdkUserManager.reports.get(0));
	}

	@Test
	public void shareOpensTheMenuAndThePickedPlatformGetsTheConfigTexts() throws Exception {
		new File(ResStorage.resPath).mkdirs();
		// An empty image in resPath is enough for the share call to take.
		new File(ResStorage.resPath, "share.jpg").createNewFile();
		call(GameAPIConst.PROC_SHARE, 0, "share.jpg", 0);
		// The first item of the share menu is the Wechat platform.
		shadowOf(Screen.dialog()).clickOnItem(0);
		assertEquals("Wechat", OnekeyShare.lastPlatform.getName());
		Platform.ShareParams shared = OnekeyShare.lastShared;
		assertEquals(Platform.SHARE_WEBPAGE, shared.shareType);
		assertEquals(ShareConfig.shareTitle, shared.title);
		assertEquals(ShareConfig.shareText, shared.text);
		assertEquals(ShareConfig.websiteUrl, shared.url);
		// The image path is resPath followed by the description passed to the call.
		assertEquals(ResStorage.resPath + "share.jpg", shared.imagePath);
	}

	@Test
	public void shareImageIsWrittenWhenMissingKeptWhenPresentAndItsPathClearedWhenItCannotBe() throws Exception {
		new File(ResStorage.resPath).mkdirs();
		File present = new File(ResStorage.resPath, "present.jpg");
		Files.write(present.toPath(), new byte[] { 1, 2, 3 });
		ShareHelper.shareBitmap = null;
		// An existing file is used as it is: path set, three bytes untouched and no bitmap made.
		ShareHelper.saveShareImage("present.jpg");
		assertEquals(present.getPath(), ShareHelper.imagePath);
		assertEquals(3, present.length());
		assertNull(ShareHelper.shareBitmap);

		// a missing file is made from what decodes from it: under Robolectric's bitmaps a blank image, which is
		// written there as a JPEG (on a device the empty file decodes to null and the path is cleared as below)
		File missing = new File(ResStorage.resPath, "missing.jpg");
		missing.delete();
		ShareHelper.saveShareImage("missing.jpg");
		assertEquals(missing.getPath(), ShareHelper.imagePath);
		assertNotNull(ShareHelper.shareBitmap);
		assertTrue(missing.length() > 0);

		// The folder does not exist, so the image cannot be written and the path is cleared.
		ShareHelper.saveShareImage("no-such-folder/shot.jpg");
		assertNull(ShareHelper.imagePath);
	}
}
