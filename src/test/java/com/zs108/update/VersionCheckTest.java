/*
 * Runs ResUpdateManager and UpdateManager against GameServer with chosen server versions and
 * returns the first state each reports, with local resource version 10 and app version 1.9.
 * Resource checks give 1 when the server version is not newer, 3 when it is, and 2 when the server
 * is down. App checks give 1 when not newer, 4 when newer and the minimum is at most 1.9, 3 when
 * the minimum is above it, and 0 when no state arrives. reset() restores the static server fields
 * for other tests.
 */
package com.zs108.update;

import static org.junit.Assert.assertEquals;

import com.zs108.Interface.GameAPIConst;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import run.Screen;
import stubserver.GameServer;

/** The version comparisons of the resource check and the app check. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * A concurrent list, so states added from the managers' threads are seen by the polling test
	 * thread.
	 */
	private final List<Integer> states = new CopyOnWriteArrayList<Integer>();

	@Before
	public void server() {
		GameServer.start();
		GameServer.pointApp();
		GameAPIConst.RES_VER = "10";
		GameAPIConst.GAME_VERSION = "1.9";
	}

	@After
	public void reset() {
		GameServer.down = false;
		GameServer.resVersion = "10";
		GameServer.appVersion = "1.9";
		GameServer.appMinVersion = "1.0";
	}

	private int resourceCheck(String serverVersion) {
		GameServer.resVersion = serverVersion;
		states.clear();
		// A new manager for each check, so no state carries over between checks.
		ResUpdateManager manager = new ResUpdateManager(RuntimeEnvironment.getApplication());
		manager.setCallback(new UpdateCallback() {
			public void onClientOutdated() {
			}

			public void onTotalSize(int size) {
			}

			public void onError() {
			}

			public void onState(int state) {
				states.add(state);
			}

			public void onProgress(int progress, int bytes) {
			}
		});
		manager.startCheck();
		return first();
	}

	private int appCheck(String version, String minVersion) {
		GameServer.appVersion = version;
		GameServer.appMinVersion = minVersion;
		states.clear();
		UpdateManager manager = new UpdateManager(RuntimeEnvironment.getApplication(), false);
		manager.setListener(new UpdateListener() {
			public void onUpdateState(int state) {
				states.add(state);
			}

			public void onUpdateSize(int size) {
			}

			public void onDownloadProgress(int progress, int downloaded) {
			}

			public void onDownloadComplete() {
			}

			public void onDownloadFailed() {
			}

			public void onForceExit() {
			}
		});
		manager.startCheckUpdate();
		return first();
	}

	private int first() {
		// Up to 100 rounds of at least 30 ms, about 3 seconds or more, stopping at the first
		// state.
		for (int i = 0; i < 100 && states.isEmpty(); i++) {
			Screen.run(30);
		}
		// 0 stands for no state at all; later states are ignored.
		return states.isEmpty() ? 0 : states.get(0);
	}

	@Test
	public void resourceCheckUpdatesOnlyForANewerServerVersion() {
		assertEquals(1, resourceCheck("10"));
		// 9.5 is older than 10 and gives 1, while 10.5 is newer and gives 3.
		assertEquals(1, resourceCheck("9.5"));
		assertEquals(3, resourceCheck("10.5"));
		// Even a newer version gives 2 when the server cannot be reached.
		GameServer.down = true;
		assertEquals(2, resourceCheck("11"));
	}

	@Test
	public void appCheckGoesOnOffersOrForcesByVersionAndMinimum() {
		assertEquals(1, appCheck("1.9", "1.0"));
		assertEquals(1, appCheck("1.8", "1.0"));
		assertEquals(4, appCheck("2.0", "1.9"));
		// Minimum 1.95 compares 95 against 9 in the second part, so it is above 1.9 and the update
		// is forced.
		assertEquals(3, appCheck("2.0", "1.95"));
		// versions compare part by part: 1.10 is newer than 1.9
		assertEquals(4, appCheck("1.10", "1.0"));
		// Minimum 1.10 is above 1.9 for the same reason, so 2.0 is forced.
		assertEquals(3, appCheck("2.0", "1.10"));
		assertEquals(0, appCheck("0", "1.0"));
	}
}
