/*
 * Exercises the stats code under Robolectric: client id creation and recovery, upload with
 * fallback to the log file, level filtering, and one-time timing reports. setUp gives PrefsReader
 * a context, mounts external storage, clears start times, deletes the log file, sets level DEBUG
 * and forgets the cached client id, so each test starts like a fresh launch. Log lines are counted
 * by the category prefix that StatWriter.buildContent writes.
 */
package cn.uc.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.uc.stat.net.NetConnection;
import cn.uc.stat.util.PrefsReader;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// StatPrefs and PrefsReader both dereference this context, so it must be set before any
		// stats call.
		PrefsReader.context = RuntimeEnvironment.getApplication();
		// Reports external storage as mounted, where both the log file and the config file live.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StatPrefs.startTimes.clear();
		StatWriter.getLogFile().delete();
		StatLog.setLogLevel(LogLevel.DEBUG);
		StatSession.debugEnabled = "";
		newProcess();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	/** The client id is cached for the life of the process: forget it as a new start of the app would. */
	private static void newProcess() throws Exception {
		// Reflection clears the private static cache; the field name must match StatSession's.
		Field field = StatSession.class.getDeclaredField("clientId");
		field.setAccessible(true);
		field.set(null, "");
	}

	private static File config() {
		return new File(Environment.getExternalStorageDirectory(), "0/config.properties");
	}

	private static Properties read(File file) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	private static List<String> logLines() throws Exception {
		File file = StatWriter.getLogFile();
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
	}

	private static int count(String category) throws Exception {
		int n = 0;
		for (String line : logLines())
			if (line.startsWith(category + "|"))
				n++;
		return n;
	}

	/**
	 * Polls every 20 ms and fails after 10 seconds, for results written from another thread.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void initReadsDebugFlagAndCreatesClientIdOnce() throws Exception {
		config().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(config())) {
			out.write("debug=true\n".getBytes(StandardCharsets.UTF_8));
		}
		// debug=true in the config file shows up as debugEnabled "true", and the new id is saved
		// both to preferences and to the config file.
		StatSession.init();
		assertEquals("true", StatSession.debugEnabled);
		String id = StatSession.getClientId();
		assertFalse(id.isEmpty());
		assertEquals(id, PrefsReader.read(""));
		assertEquals(id, read(config()).getProperty(""));

		newProcess();
		// A second launch reuses the stored id instead of creating one.
		StatSession.init();
		assertEquals(id, StatSession.getClientId());

		// config file lost: the id comes back from the preferences and is written again
		assertTrue(config().delete());
		newProcess();
		StatSession.init();
		assertEquals(id, StatSession.getClientId());
		assertEquals(id, read(config()).getProperty(""));
		// The rewritten config holds no debug entry, so debugEnabled reads null.
		assertNull(StatSession.debugEnabled);
	}

	@Test
	public void logActionUploadsOrWritesTheLogFileWhenUploadFails() throws Exception {
		final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies 200 with no body, then records what was posted, so the poll below sees each
		// upload.
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			bodies.add(body);
		});
		server.start();
		NetConnection.statsAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/ucstat";
		StatSession.logAction("login", true);
		String body = bodies.poll(10, TimeUnit.SECONDS);
		assertNotNull(body);
		// The upload body is a formatted log line, starting with its category.
		assertTrue(body, body.startsWith("STAT|"));

		int port;
		// The socket closes at once, leaving a port nothing listens on, so every post fails and
		// the line goes to the log file instead.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		NetConnection.statsAddress = "http://127.0.0.1:" + port + "/ucstat";
		StatSession.logAction("pay", true);
		waitFor(() -> count("STAT") == 1);
	}

	private static Set<String> passedAt(LogLevel level) throws Exception {
		StatWriter.getLogFile().delete();
		StatLog.setLogLevel(level);
		// One call per level; the lines are then reduced to their category prefix.
		StatLog.debug("m", "c", "d", null);
		StatLog.warn("m", "c", "w");
		StatLog.error("m", "c", "t", "e", new Exception("x"), 1, "");
		Set<String> passed = new HashSet<String>();
		for (String line : logLines())
			passed.add(line.substring(0, line.indexOf('|')));
		return passed;
	}

	@Test
	public void logLevelOrderDecidesWhatPasses() throws Exception {
		assertEquals(new HashSet<String>(Arrays.asList("DEBUG", "WARN", "ERROR")), passedAt(LogLevel.DEBUG));
		assertEquals(new HashSet<String>(Arrays.asList("WARN", "ERROR")), passedAt(LogLevel.WARN));
		assertEquals(new HashSet<String>(Arrays.asList("ERROR")), passedAt(LogLevel.ERROR));
	}

	@Test
	public void costAndPageTimingsAreReportedOnce() throws Exception {
		// After one cost start and one page start, onCostEnd leaves a single STAT line, clears the
		// cost start under cost-pay.ok and keeps page.shop's.
		StatLog.logCost("pay", "ok", "enter", "");
		StatLog.stat("page.shop", "enter", "", 0);
		StatLog.onCostEnd();
		assertEquals(1, count("STAT"));
		assertFalse(StatWriter.hasStart("cost-pay.ok"));
		assertTrue(StatWriter.hasStart("page.shop"));

		// After onPageClose and another onCostEnd there are two STAT lines in all, and page.shop's
		// start is cleared.
		StatLog.onPageClose();
		StatLog.onCostEnd();
		assertEquals(2, count("STAT"));
		assertFalse(StatWriter.hasStart("page.shop"));
	}
}
