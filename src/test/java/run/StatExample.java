package run;

import android.os.Environment;

import cn.uc.stat.StatSession;
import cn.uc.stat.net.NetConnection;
import cn.uc.stat.util.PrefsReader;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/** cn.uc.stat at work: init, a session line uploaded to a local stats server, then written to the log when it is down. */
@RunWith(RobolectricTestRunner.class)
public class StatExample {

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
		PrefsReader.context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(Environment.getExternalStorageDirectory(), "0/config.properties");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "debug=false\n".getBytes(StandardCharsets.UTF_8));

		StatSession.init();
		System.out.println("after init: client id in preferences = " + PrefsReader.read("") + "; storage:");
		showStorage();
		StatSession.init();
		System.out.println("second init: client id in preferences = " + PrefsReader.read("") + " (kept)");

		BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " ver="
					+ exchange.getRequestHeaders().getFirst("ver") + " body=" + body);
		});
		server.start();
		NetConnection.statsAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/ucstat";
		System.out.println("logAction(\"login\", true) with the stats server at " + NetConnection.statsAddress);
		StatSession.logAction("login", true);
		System.out.println("   stats server received: " + received.poll(10, TimeUnit.SECONDS)
				+ "  (category|time|line; the line's format string is empty in the first commit)");
		server.stop(0);

		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		NetConnection.statsAddress = "http://127.0.0.1:" + port + "/ucstat";
		System.out.println("logAction(\"pay\", true) with the stats server down (" + NetConnection.statsAddress + ")");
		StatSession.logAction("pay", true);
		File log = new File(Environment.getExternalStorageDirectory(), "ucstat.log");
		for (int i = 0; i < 500 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("STAT|")); i++)
			Thread.sleep(20);
		System.out.println("   storage now (the STAT line is the session line that could not be sent):");
		showStorage();
	}
}
