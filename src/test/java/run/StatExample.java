/*
 * Exercises cn.uc.stat. It writes a config file and calls init twice, printing the stored client
 * id and storage after the first call. Then it starts the local GameServer and logs one action,
 * waiting for the stats post. Last, it sets the server down, logs another action and waits for a
 * STAT line in ucstat.log, printing storage again.
 */
package run;

import android.os.Environment;

import cn.uc.stat.StatSession;
import cn.uc.stat.net.NetConnection;
import cn.uc.stat.util.PrefsReader;


import org.junit.Test;
import stubserver.GameServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** cn.uc.stat at work: init, a session line uploaded to the server stand-in, then written to the log when the upload fails. */
@RunWith(RobolectricTestRunner.class)
public class StatExample {

	/**
	 * Prints every regular file under external storage, relative to its root, with each line
	 * indented beneath its name.
	 */
	private static void showStorage() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		try (Stream<Path> files = Files.walk(root.toPath())) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				System.out.println("   " + root.toPath().relativize(file) + ":");
				for (String line : Files.readAllLines(file))
					System.out.println("      " + line);
			}
		}
	}

	@Test
	public void run() throws Exception {
		// PrefsReader reads through this context, so it is set before init and before the reads
		// below.
		PrefsReader.context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(Environment.getExternalStorageDirectory(), "0/config.properties");
		config.getParentFile().mkdirs();
		// Overwrites any earlier config with the single line debug=false in UTF-8.
		Files.write(config.toPath(), "debug=false\n".getBytes(StandardCharsets.UTF_8));

		StatSession.init();
		System.out.println("after init: client id in preferences = " + PrefsReader.read("") + "; storage:");
		showStorage();
		StatSession.init();
		System.out.println("second init: client id in preferences = " + PrefsReader.read("") + " (kept)");

		// The server is started only after both init calls, so init runs before any address points
		// at it.
		GameServer.start();
		GameServer.pointApp();
		System.out.println("logAction(\"login\", true) with the stats server (the server stand-in) at " + NetConnection.statsAddress);
		StatSession.logAction("login", true);
		// Waits up to 500 × 20 ms = 10 s for the first /ucstat request, because the upload may
		// arrive after logAction returns.
		for (int i = 0; i < 500 && GameServer.requests("/ucstat").isEmpty(); i++)
			Thread.sleep(20);
		for (GameServer.Request request : GameServer.requests("/ucstat"))
			System.out.println("   stats server received: " + request.method + " " + request.path + " body=" + request.body
					+ "  (category|time|line; the line's format string is empty in the first commit)");

		// GameServer now answers /ucstat with 404, though it still records the request.
		GameServer.down = true;
		System.out.println("logAction(\"pay\", true) with the stats server refusing");
		StatSession.logAction("pay", true);
		File log = new File(Environment.getExternalStorageDirectory(), "ucstat.log");
		// Polls up to 10 s until ucstat.log exists and contains "STAT|", re-reading the whole file
		// each time.
		for (int i = 0; i < 500 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("STAT|")); i++)
			Thread.sleep(20);
		System.out.println("   storage now (the STAT line is the session line that could not be sent):");
		showStorage();
	}
}
