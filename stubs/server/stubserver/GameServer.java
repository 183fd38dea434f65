package stubserver;

import com.evrevan.ShopData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zs108.Interface.GameAPIConst;

import cn.uc.stat.net.NetConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's servers: not the real servers. One small HTTP server on 127.0.0.1,
 * ports 8080 and 81 (the ports of the `.example` hosts, which stubs/hosts sends to loopback),
 * answering from its own small store: server list, update checks and downloads, accounts
 * (login.php / reg.php), notice page, shop goods, order numbers and stats posts.
 * Every request is kept in {@link #requests}; the public static fields are what a test may set.
 */
public final class GameServer implements HttpHandler {

	public static final String BASE = "http://127.0.0.1:8080";

	/** The servers are down: every request is answered 404 (and still kept). */
	public static volatile boolean down = false;
	/** The resource version and the app versions the update checks announce. */
	public static volatile String resVersion = "10";
	public static volatile String appVersion = "1.9";
	public static volatile String appMinVersion = "1.0";

	/** Server list: {id, name, state, server_grade, serverInfo...}. */
	public static final List<String[]> servers = new CopyOnWriteArrayList<String[]>(Arrays.asList(
			new String[] { "1001", "一区", "1", "2", "127.0.0.1", "9001" },
			new String[] { "1002", "二区", "3", "1", "127.0.0.1", "9002" }));
	/** Shop goods: {goodsType, goodsId, name, price, amount}; type 6 is the SDK shop's, type 1 the own shop's. */
	public static final List<String[]> goods = new CopyOnWriteArrayList<String[]>(Arrays.asList(
			new String[] { "6", "101", "60金币", "6", "60" },
			new String[] { "6", "102", "300金币", "30", "300" },
			new String[] { "1", "201", "100金币", "10", "100" }));
	/** Accounts it knows, user name to password; an account's nid is 10001 + its place in this map. */
	public static final Map<String, String> accounts = new LinkedHashMap<String, String>();
	/** Every request received, oldest first. */
	public static final List<Request> requests = new CopyOnWriteArrayList<Request>();

	/** One request as received: its query and form parameters (a "pwd" header counts as one), and the raw body. */
	public static final class Request {
		public final int port;
		public final String method, path, body;
		public final Map<String, String> params;

		Request(int port, String method, String path, String body, Map<String, String> params) {
			this.port = port;
			this.method = method;
			this.path = path;
			this.body = body;
			this.params = params;
		}
	}

	private static GameServer instance = null;
	private static int orderSeq = 0;

	public static synchronized GameServer start() {
		if (instance == null) {
			GameServer handler = new GameServer();
			List<HttpServer> started = new ArrayList<HttpServer>();
			try {
				for (int port : new int[] { 8080, 81 }) {
					HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
					server.createContext("/", handler);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "game-server");
						t.setDaemon(true);
						return t;
					}));
					server.start();
					started.add(server);
				}
			} catch (IOException e) {
				for (HttpServer server : started) {
					server.stop(0);
				}
				throw new IllegalStateException("cannot start the game server stand-in on 127.0.0.1:8080 and :81", e);
			}
			instance = handler;
		}
		return instance;
	}

	/** Points the app's address settings at this server. */
	public static void pointApp() {
		GameAPIConst.SERVER_LIST_URL = BASE + "/server.xml";
		GameAPIConst.GAME_SERVER_URL = BASE;
		GameAPIConst.GAME_SERVER_URL_DEBUG = BASE;
		GameAPIConst.GAME_NOTICE_URL = BASE + "/notice.html";
		GameAPIConst.GAME_VER_CHECK = BASE + "/update/app.php?game=" + GameAPIConst.GAME_ID;
		GameAPIConst.GAME_RES_VER_CHECK = BASE + "/update/res.php?game=" + GameAPIConst.GAME_ID;
		GameAPIConst.ACTION_RECORDER_URL = BASE + "/mobile/tongji/inlogin.php";
		GameAPIConst.ACTION_RECORDER_URL_DEBUG = BASE + "/mobile/tongji/inlogin.php";
		ShopData.QUERY_URL = BASE + "/pay/query.php";
		ShopData.PAY_URL = BASE + "/pay/pay.php";
		ShopData.orderUrl = BASE + "/pay/getorder.php";
		NetConnection.statsAddress = BASE + "/ucstat";
	}

	/** The requests received at a path, oldest first. */
	public static List<Request> requests(String path) {
		List<Request> found = new ArrayList<Request>();
		for (Request request : requests) {
			if (request.path.equals(path)) {
				found.add(request);
			}
		}
		return found;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			Map<String, String> params = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(body, params);
			String pwd = exchange.getRequestHeaders().getFirst("pwd");
			if (pwd != null) {
				params.put("pwd", pwd);
			}
			int port = exchange.getLocalAddress().getPort();
			requests.add(new Request(port, exchange.getRequestMethod(), path, body, params));
			answer(exchange, port, path, params);
		} catch (IOException e) {
			// the client went away (e.g. a size probe that disconnects): nothing to answer
		} finally {
			exchange.close();
		}
	}

	private void answer(HttpExchange exchange, int port, String path, Map<String, String> params) throws IOException {
		if (down) {
			send(exchange, 404, "text/plain", "down".getBytes("UTF-8"));
		} else if ((port == 81 && path.equals("/alipay/getorder_dota.php")) || path.equals("/pay/getorder.php")) {
			send(exchange, 200, "text/plain", nextOrderNumber().getBytes("UTF-8"));
		} else if (port != 8080) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else if (path.equals("/server.xml")) {
			send(exchange, 200, "text/xml; charset=utf-8", serverListXml().getBytes("UTF-8"));
		} else if (path.equals("/update/res.php")) {
			String reply = resVersion + " " + BASE + "/update/res_" + resVersion + ".zip " + resourceZip().length + " 资源更新";
			send(exchange, 200, "text/plain; charset=gb2312", reply.getBytes("GB2312"));
		} else if (path.equals("/update/app.php")) {
			String reply = appVersion + " " + appMinVersion + " " + BASE + "/update/game.apk " + apk().length + " 版本更新";
			send(exchange, 200, "text/plain; charset=gb2312", reply.getBytes("GB2312"));
		} else if (path.startsWith("/update/res_") && path.endsWith(".zip")) {
			sendFile(exchange, resourceZip());
		} else if (path.equals("/update/game.apk")) {
			sendFile(exchange, apk());
		} else if (path.equals("/login.php")) {
			send(exchange, 200, "application/json; charset=utf-8", login(params.get("id"), params.get("pwd")).getBytes("UTF-8"));
		} else if (path.equals("/reg.php")) {
			String reply = "{\"code\":" + register(params.get("id"), params.get("pwd"), params.get("game")) + "}";
			send(exchange, 200, "application/json; charset=utf-8", reply.getBytes("UTF-8"));
		} else if (path.equals("/notice.html")) {
			String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>公告</h3><p>欢迎进入游戏</p></body></html>";
			send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
		} else if (path.endsWith("/gameshop.xml")) {
			send(exchange, 200, "text/xml; charset=gb2312", goodsXml().getBytes("GB2312"));
		} else if (path.equals("/pay/query.php")) {
			// card payment not (yet) confirmed: the client keeps polling until its time runs out
			send(exchange, 200, "text/plain", "1".getBytes("UTF-8"));
		} else if (path.equals("/mobile/tongji/inlogin.php") || path.equals("/ucstat") || path.equals("/pay/pay.php")) {
			send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static synchronized String nextOrderNumber() {
		orderSeq++;
		return String.valueOf(100000 + orderSeq);
	}

	/** login.php: code 1 with the account's nid and a fresh key; code 0 for an unknown account or a wrong password. */
	private static String login(String id, String pwd) {
		synchronized (accounts) {
			String known = id == null ? null : accounts.get(id);
			if (known == null || !known.equals(pwd)) {
				return "{\"code\":0,\"nid\":\"0\",\"key\":\"\",\"msg\":\"账号或密码错误\"}";
			}
			int nid = 10001 + new ArrayList<String>(accounts.keySet()).indexOf(id);
			String key = UUID.randomUUID().toString().replace("-", "");
			return "{\"code\":1,\"nid\":\"" + nid + "\",\"key\":\"" + key + "\",\"msg\":\"登陆成功\"}";
		}
	}

	/**
	 * reg.php: 0 registered, 1 bad game number, 2 bad length, 3 first character not a letter,
	 * 4 bad characters, 5 no password (an "other error"), 6 exists.
	 */
	private static int register(String id, String pwd, String game) {
		if (game == null || !game.matches("[0-9]+")) {
			return 1;
		}
		if (id == null || id.length() < 4 || id.length() > 16) {
			return 2;
		}
		if (!id.substring(0, 1).matches("[A-Za-z]")) {
			return 3;
		}
		if (!id.matches("[A-Za-z0-9_]+")) {
			return 4;
		}
		if (pwd == null || pwd.length() == 0) {
			return 5;
		}
		synchronized (accounts) {
			if (accounts.containsKey(id)) {
				return 6;
			}
			accounts.put(id, pwd);
		}
		return 0;
	}

	private static String serverListXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<servers>\n");
		for (String[] s : servers) {
			xml.append("<server id=\"").append(s[0]).append("\" name=\"").append(s[1]).append("\" state=\"")
					.append(s[2]).append("\" server_grade=\"").append(s[3]).append("\">");
			for (int i = 4; i < s.length; i++) {
				xml.append("<info>").append(s[i]).append("</info>");
			}
			xml.append("</server>\n");
		}
		return xml.append("</servers>\n").toString();
	}

	private static String goodsXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<goods_list>\n");
		for (String[] g : goods) {
			xml.append("<goods goodsType=\"").append(g[0]).append("\" goodsId=\"").append(g[1]).append("\" name=\"")
					.append(g[2]).append("\" price=\"").append(g[3]).append("\" amount=\"").append(g[4]).append("\"/>\n");
		}
		return xml.append("</goods_list>\n").toString();
	}

	/** The resource pack of the announced version: a data/ folder with one text file. */
	private static byte[] resourceZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("data/"));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry("data/update_" + resVersion + ".txt"));
		zip.write(("resource update " + resVersion + "\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/** The app package of the announced version: some bytes. */
	private static byte[] apk() throws IOException {
		byte[] apk = new byte[4096];
		byte[] mark = ("app " + appVersion).getBytes("UTF-8");
		for (int i = 0; i < apk.length; i++) {
			apk[i] = mark[i % mark.length];
		}
		return apk;
	}

	/** A download, whole (200) or, for a "Range: bytes=a-b" inside the file, that part (206). */
	private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ends[0]);
			int to = ends[1].length() == 0 ? file.length - 1 : Math.min(Integer.parseInt(ends[1]), file.length - 1);
			if (from <= to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
				send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(file, from, to + 1));
				return;
			}
		}
		send(exchange, 200, "application/octet-stream", file);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (IllegalArgumentException e) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
