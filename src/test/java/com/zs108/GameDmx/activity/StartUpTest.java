/*
 * Drives start-up under Robolectric from the welcome screen through the update screen to the game
 * screen and its loading screen, checking which activity each one starts next, the dialogs it
 * shows and what it leaves under ResStorage.resPath. Each test builds one activity, lets the app's
 * threads and main looper run through Screen, then reads the started intent, the latest dialog and
 * the files. GameServer fields, ShareConfig.items and GameAPIConst values are static and shared by
 * all tests, so device() resets them before each test and serverUp() clears the outage flag
 * afterwards.
 */
package com.zs108.GameDmx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mozit.kxmxd.uc.R;
import com.zs108.GameCommon.GameCommon;
import com.zs108.GameDmx.BiggameActivity;
import com.zs108.Interface.GameAPIConst;
import com.zs108.bean.Server;
import com.zs108.network.Logger;
import com.zs108.network.ShareConfig;
import com.zs108.update.ResStorage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import run.Screen;
import stubserver.GameServer;

/** Start-up to the game screen: WelcomeActivity, UpdateActivity, GameCommon, BiggameActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * Each test starts as a fresh install at resource version 10 against a server offering
	 * resource 10 and app 1.9 with minimum 1.0, with a mounted card of 100000 free blocks and no
	 * recorded requests.
	 */
	@Before
	public void device() {
		GameServer.start();
		GameServer.pointApp();
		GameServer.down = false;
		GameServer.resVersion = "10";
		GameServer.appVersion = "1.9";
		GameServer.appMinVersion = "1.0";
		GameServer.requests.clear();
		GameAPIConst.RES_VER = "10";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total, free and available block counts are all 100000; the short-of-space test registers
		// the same card again with only 100 free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("1");
		// Called before the delete below because resPath is set here; a mounted card makes it
		// return 10 and creates the folder.
		ResStorage.checkState();
		// Removes any resource version file written by an earlier test, so the welcome screen
		// installs again.
		new File(ResStorage.resPath, ResStorage.versionFileName).delete();
	}

	@After
	public void serverUp() {
		// Only the server-list test sets down, but the flag is static and would make later tests
		// fail to load anything.
		GameServer.down = false;
	}

	/**
	 * setup() takes the activity through create, start and resume; the 2600 ms run then lets its
	 * timed and background work proceed before the caller looks.
	 */
	private static WelcomeActivity welcome() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Screen.run(2600);
		return activity;
	}

	@Test
	public void welcomeLoadsTheServersInstallsTheResourcesAndOpensTheUpdateScreen() throws Exception {
		WelcomeActivity activity = welcome();
		// Robolectric only records started activities, so the next intent is read here instead of
		// a new screen appearing.
		Intent next = Screen.next(10000);
		assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ShareConfig.items.size());
		Server first = ShareConfig.items.get(0);
		assertEquals("1001", first.id);
		assertEquals("一区", first.name);
		assertEquals("2", first.server_grade);
		// The first of the two servers carries two serverInfo entries.
		assertEquals(2, first.serverInfo.size());
		assertTrue(new File(ResStorage.resPath, "data/readme.txt").exists());
		// The installed archive is removed once unpacked, while its contents and the version file
		// remain.
		assertFalse(new File(ResStorage.resPath, "res.zip").exists());
		assertEquals("10", new String(Files.readAllBytes(new File(ResStorage.resPath, "res_ver.ini").toPath())).trim());
		assertEquals(Boolean.TRUE, activity.getSharedPreferences("uInfo", 0).getAll().get("install"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreachableServerListIsTriedFourTimesThenItsDialogEndsTheScreen() {
		GameServer.down = true;
		WelcomeActivity activity = welcome();
		// With the server down the list is requested four times before giving up.
		assertEquals(4, GameServer.requests("/server.xml").size());
		AlertDialog dialog = Screen.dialog();
		assertEquals("下载服务器列表失败,请检查网络重试", shadowOf(dialog).getMessage());
		// The dialog's positive button ends the welcome screen and nothing follows it.
		Screen.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertNull(Screen.next(500));
	}

	@Test
	public void storageShortOfSpaceEndsTheScreenWithoutInstalling() {
		// Only 100 of 100000 blocks free or available, so the welcome screen ends instead of
		// installing.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100, 100);
		WelcomeActivity activity = welcome();
		Screen.run(500);
		assertTrue(activity.isFinishing());
		// No version file shows that no install took place.
		assertFalse(new File(ResStorage.resPath, "res_ver.ini").exists());
		assertNull(Screen.next(500));
	}

	private static UpdateActivity update() {
		UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		Screen.run(1500);
		return activity;
	}

	@Test
	public void resourceUpdateDeclinedWarnsThenDownloadsUnzipsAndGoesOnToTheGame() throws Exception {
		// Server resource 11 is newer than the local 10, so an update is offered.
		GameServer.resVersion = "11";
		UpdateActivity activity = update();
		AlertDialog offer = Screen.dialog();
		assertEquals("游戏资源更新", shadowOf(offer).getTitle());
		// Declining the offer only brings a warning, and declining the warning still goes on to
		// download, so this update cannot be skipped.
		Screen.press(offer, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog warning = Screen.dialog();
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("此次更新是强制更新"));
		Screen.press(warning, AlertDialog.BUTTON_NEGATIVE);
		Intent next = Screen.next(10000);
		assertEquals(GameCommon.class.getName(), next.getComponent().getClassName());
		// The download size is counted, fully received and shown as 100 percent.
		assertTrue(activity.totalSize > 0);
		assertEquals(activity.totalSize, activity.downloadedSize);
		assertEquals(100, activity.progressValue);
		assertTrue(new File(ResStorage.resPath, "data/update_11.txt").exists());
		assertEquals("11", new String(Files.readAllBytes(new File(ResStorage.resPath, "res_ver.ini").toPath())).trim());
		// Both the version file and GameAPIConst.RES_VER move to 11 after unzipping.
		assertEquals("11", GameAPIConst.RES_VER);
	}

	@Test
	public void archiveAlreadyWholeOnTheCardIsUnzippedWithoutDownloadingAgain() throws Exception {
		GameServer.resVersion = "11";
		// Writes the whole version-11 archive to the card as res_ver_10_11.zip before the update
		// screen opens.
		try (InputStream zip = new URL(GameServer.BASE + "/update/res_11.zip").openStream()) {
			Files.write(new File(ResStorage.resPath, "res_ver_10_11.zip").toPath(), zip.readAllBytes());
		}
		update();
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(GameCommon.class.getName(), Screen.next(10000).getComponent().getClassName());
		assertTrue(new File(ResStorage.resPath, "data/update_11.txt").exists());
	}

	@Test
	public void noUpdateGoesStraightToTheGame() {
		update();
		Intent next = Screen.next(5000);
		assertEquals(GameCommon.class.getName(), next.getComponent().getClassName());
		assertNull(Screen.dialog());
	}

	@Test
	public void newerAppIsOfferedDownloadedAndHandedToTheInstaller() {
		// App 2.0 is newer than the local 1.9 while the minimum 1.0 still allows it, so the update
		// is offered.
		GameServer.appVersion = "2.0";
		update();
		AlertDialog offer = Screen.dialog();
		assertEquals("游戏版本更新", shadowOf(offer).getTitle());
		Screen.press(offer, AlertDialog.BUTTON_POSITIVE);
		Intent install = Screen.next(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved as GAME_SAVEFILE_NAME plus "_2.0.apk" and handed to the package
		// installer through a view intent.
		assertTrue(install.getData().getPath().endsWith(GameAPIConst.GAME_SAVEFILE_NAME + "_2.0.apk"));
		assertEquals(4096, new File(install.getData().getPath()).length());

		// offered again with the package already whole on the card: it goes to the installer as it is
		update();
		// The second offer finds the 4096-byte package already on the card and starts the
		// installer with it.
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		install = Screen.next(10000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(4096, new File(install.getData().getPath()).length());
	}

	// Opened by the game to log in again (re_login 1): back from the installer, the screen only closes.
	@Test
	public void reLoginScreenOnlyClosesWhenTheUpdateIsDone() {
		GameServer.appVersion = "2.0";
		// The extra re_login set to 1 marks the screen as opened by the game to log in again.
		ActivityController<UpdateActivity> screen = Robolectric
				.buildActivity(UpdateActivity.class, new Intent().putExtra("re_login", 1)).setup();
		Screen.run(1500);
		Screen.press(Screen.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, Screen.next(10000).getAction());
		// Pausing and resuming imitates the return from the installer.
		screen.pause().resume();
		assertTrue(screen.get().isFinishing());
		assertNull(Screen.next(500));
	}

	@Test
	public void gameScreenShowsTheEngineSurfaceAndAsksBeforeQuitting() {
		ShareConfig.items.clear();
		// One blank server is enough to keep the game screen open; with none it ends itself.
		ShareConfig.items.add(new Server());
		GameCommon game = Robolectric.buildActivity(GameCommon.class).setup().get();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The engine surface is the first child of the content view.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertFalse(game.isFinishing());
		assertNotNull(Logger.logFolder);
		Screen.run(300);
		// After 300 ms the share helper has an image URL.
		assertNotNull(app.share.ShareHelper.imageUrl);
		// onKeyDown returns true for Back and opens a confirmation dialog instead of closing.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = Screen.dialog();
		assertEquals("确认退出游戏？", shadowOf(dialog).getMessage());
		// The negative button dismisses the dialog and the game keeps running.
		Screen.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}

	@Test
	public void gameScreenWithNoServersEndsItself() {
		ShareConfig.items.clear();
		GameCommon game = Robolectric.buildActivity(GameCommon.class).setup().get();
		assertTrue(game.isFinishing());
	}

	@Test
	public void progressClimbsAndATouchOpensQuickLogin() {
		BiggameActivity big = Robolectric.buildActivity(BiggameActivity.class).setup().get();
		ProgressBar bar = (ProgressBar) big.findViewById(R.id.progress_update);
		// Progress is read after 300 ms and again after 1500 ms in total, and must have grown
		// between the two.
		Screen.run(300);
		int before = bar.getProgress();
		Screen.run(1200);
		assertTrue(bar.getProgress() > before);
		// A touch at (1, 1) with down and event time 0 opens QuickLoginActivity.
		big.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(QuickLoginActivity.class.getName(), Screen.next(2000).getComponent().getClassName());
	}
}
