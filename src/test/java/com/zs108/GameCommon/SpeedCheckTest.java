package com.zs108.GameCommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.zs108.Interface.GameAPIConst;
import com.zs108.bean.Server;
import com.zs108.network.ShareConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game screen's speed check: ticks far apart while the game is shown are a speed tool, a pause is not. */
@RunWith(RobolectricTestRunner.class)
public class SpeedCheckTest {

	@After
	public void limitOff() {
		// The limit flag is static and would stay on for later tests.
		GameAPIConst.GAME_Mode_Limit_Plug = false;
	}

	@Test
	public void aLockedScreenIsNoSpeedToolButAJumpWhileShownIs() throws Exception {
		ShareConfig.items.clear();
		// The game screen is built with exactly one server in the shared list.
		ShareConfig.items.add(new Server());
		ActivityController<GameCommon> controller = Robolectric.buildActivity(GameCommon.class).setup();
		GameCommon game = controller.get();
		Thread.sleep(200);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, GameCommon.class);
		// GameCommon is reported as the top task, so the check counts the game as shown.
		shadowOf(game.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
		GameAPIConst.GAME_Mode_Limit_Plug = true;

		// the screen is locked for 100 s after the last tick, then the game is shown again
		controller.pause().stop();
		// lastCheckTime is in seconds (see the /1000 below), so this moves the last tick 100 s
		// back while stopped.
		game.lastCheckTime -= 100;
		controller.restart().resume();
		Thread.sleep(200);
		new SpeedCheckTask(game).run();
		// The 100 s gap spans the stop and restart, so no warning is given.
		assertEquals(0, game.speedHackWarnings);

		// The same 100 s gap without a stop in between counts as a speed tool: one warning.
		game.lastCheckTime = System.currentTimeMillis() / 1000 - 100;
		new SpeedCheckTask(game).run();
		assertEquals(1, game.speedHackWarnings);
	}
}
