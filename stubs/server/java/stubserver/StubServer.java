package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * 后台替身：中国商标交易网的 WebService（R.string.COMMON_API）。在 127.0.0.1:端口（系统属性 stubserver.port，默认 18931）上
 * 回答应用的 SOAP 1.2 doAct 调用（任何路径的 POST；操作见 Ops），以及应用自己去取的普通 HTTP：数据所指的图片 /img/*，
 * 数据指向的网页 /page/*、/shop/{id}、/news/{id}，优酷视频地址 /v2/videos/files.json（经设备代理来的
 * openapi.youku.com）、播放页 /youku/youku.php 与视频 /media/*，
 * 网页支付 /payment/alipay/alipayapi.php（计费替身：总是答未付款），更新包 /download/*.apk。
 * 应答中的 http://HOST 换成客户端所用的地址（Host 头）。
 */
public class StubServer {

	public static final int DEFAULT_PORT = 18931;

	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	private static final String NAMESPACE = "http://tempuri.org/";
	/** 运行中的服务器的数据放在这个系统属性里，别的类加载器中的 StubServer.data() 也能拿到同一份 */
	private static final String DATA_PROPERTY = "stubserver.data.";

	private static HttpServer server;
	private static boolean runningElsewhere;

	/** 在本 JVM 中启动一次；端口已被运行中的 StubServer（例如别的类加载器启动的）占用时什么也不做 */
	public static synchronized void ensureStarted() {
		if (server != null || runningElsewhere) {
			return;
		}
		int port = port();
		final HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (BindException e) {
			if (isStubServer(port)) {
				runningElsewhere = true;
				return;
			}
			throw new IllegalStateException("port " + port + " is taken by another program", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> data = Ops.load();
		final Ops ops = new Ops(data);
		s.createContext("/", ex -> handle(ex, ops));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		// HttpServer 的分发线程继承启动它的线程的 daemon 属性：从 daemon 线程启动，服务器不会让 JVM 留着不退出
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.getProperties().put(DATA_PROPERTY + port, data);
		server = s;
	}

	/** 停止本 JVM 中启动的服务器（后台不应答的情形）；再调 ensureStarted() 即重新启动 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * 运行中的服务器的数据（种子数据 + 状态，键见 seed.json），测试可直接改它，例如
	 * {@code ((Map) StubServer.data().get("version")).put("version", "1.1")}。改动时请 synchronized (data())。
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> data() {
		ensureStarted();
		Object data = System.getProperties().get(DATA_PROPERTY + port());
		if (data == null) {
			throw new IllegalStateException("the stub server on port " + port() + " runs in another process");
		}
		return (Map<String, Object>) data;
	}

	public static int port() {
		return Integer.getInteger("stubserver.port", DEFAULT_PORT);
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("StubServer: http://127.0.0.1:" + port() + "/ (SOAP doAct at any path; Ctrl-C to stop)");
		Thread.currentThread().join();
	}

	private static boolean isStubServer(int port) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stubserver").openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			try (InputStream in = c.getInputStream()) {
				return "stubserver".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
			}
		} catch (IOException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void handle(HttpExchange ex, Ops ops) {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if ("POST".equals(ex.getRequestMethod())) {
				soap(ex, ops, host);
			} else {
				get(ex, ops, host);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// 连接已断
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- SOAP doAct

	/** doAct 的 method 是操作名，json 是参数；未知的操作是错误（500） */
	private static void soap(HttpExchange ex, Ops ops, String host) throws Exception {
		Map<String, String> doAct = readDoAct(ex.getRequestBody().readAllBytes());
		String op = doAct.get("method");
		Map<String, Object> params = Ops.map(Ops.GSON.fromJson(doAct.get("json"), Object.class));
		String answer;
		synchronized (ops.d) {
			Map<String, Object> result = ops.call(op, params);
			if (result == null) {
				throw new IllegalArgumentException("未知的操作：" + op);
			}
			answer = Ops.GSON.toJson(result).replace("http://HOST", "http://" + host);
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"" + ENV + "\"><env:Body>"
				+ "<ns:doActResponse xmlns:ns=\"" + NAMESPACE + "\"><return>" + xml(answer) + "</return></ns:doActResponse>"
				+ "</env:Body></env:Envelope>";
		send(ex, 200, "application/soap+xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** doAct（Body 的第一个元素）的子元素：本地名 → 文本 */
	private static Map<String, String> readDoAct(byte[] request) throws Exception {
		Map<String, String> children = new LinkedHashMap<String, String>();
		XMLStreamReader r = XMLInputFactory.newDefaultFactory().createXMLStreamReader(new ByteArrayInputStream(request));
		int depth = 0;
		boolean inBody = false;
		boolean doActSeen = false;
		String child = null;
		StringBuilder text = new StringBuilder();
		while (r.hasNext()) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				depth++;
				if (depth == 2) {
					inBody = "Body".equals(r.getLocalName());
				} else if (inBody && depth == 3) {
					inBody = !doActSeen;
					doActSeen = true;
				} else if (inBody && depth == 4) {
					child = r.getLocalName();
					text.setLength(0);
				}
			} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
				if (child != null) {
					text.append(r.getText());
				}
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				if (depth == 4 && child != null) {
					children.put(child, text.toString());
					child = null;
				}
				depth--;
			}
		}
		return children;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- 普通 HTTP

	private static void get(HttpExchange ex, Ops ops, String host) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/stubserver")) {
			send(ex, 200, "text/plain; charset=utf-8", "stubserver".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/") && StubServer.class.getResource("/stubserver" + path) != null) {
			send(ex, 200, "image/png", image(path));
		} else if (path.startsWith("/download/") && path.endsWith(".apk")) {
			// The body is the given text repeated line by line up to 64 KiB, not an Android
			// package, so an installer handed this download cannot parse it, unlike a real update
			// file.
			send(ex, 200, "application/vnd.android.package-archive", filler("中国商标交易网 安装包 " + path, 64 * 1024));
		} else if (path.equals("/v2/videos/files.json") && hasVideo(ops, q.getOrDefault("video_id", ""))) {
			send(ex, 200, "application/json; charset=utf-8", ("{\"files\":{\"mp4\":{\"segs\":[{\"url\":\"http://" + host
					+ "/media/" + q.get("video_id") + ".mp4\"}]}}}").getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/media/")) {
			// Any path under /media/ gets about 16 KiB of repeated text labelled video/mp4,
			// whether or not the video id exists in the data, so a player cannot decode it the way
			// it would a real video stream.
			send(ex, 200, "video/mp4", filler("中国商标交易网 视频 " + path, 16 * 1024));
		} else if (path.endsWith("/youku/youku.php") && hasVideo(ops, q.getOrDefault("url", ""))) {
			html(ex, host, page("视频", "<video controls src=\"http://" + host + "/media/" + q.get("url") + ".mp4\"></video>"));
		} else if (path.startsWith("/page/") && Ops.obj(Ops.obj(ops.d, "pages"), path.substring(6)) != null) {
			Map<String, Object> page = Ops.obj(Ops.obj(ops.d, "pages"), path.substring(6));
			html(ex, host, page(Ops.str(page, "title"), Ops.str(page, "body")));
		} else if (path.matches("/(shop|news)/\\d+") && ops.find(path.startsWith("/shop") ? "shops" : "news",
				Long.parseLong(path.substring(6))) != null) {
			Map<String, Object> m = ops.find(path.startsWith("/shop") ? "shops" : "news", Long.parseLong(path.substring(6)));
			html(ex, host, path.startsWith("/shop") ? page(Ops.str(m, "name"), "<p>" + Ops.str(m, "description")
					+ "</p><p>地址：" + Ops.str(m, "address") + "</p><p>电话：" + Ops.str(m, "phone") + "</p>")
					: page(Ops.str(m, "title"), Ops.str(m, "content")));
		} else if (path.equals("/payment/alipay/alipayapi.php")) {
			send(ex, 200, "text/html; charset=utf-8", page("支付宝网页支付", "<p>订单号：" + xml(q.getOrDefault("out_trade_no", ""))
					+ "</p><p>商品：" + xml(q.getOrDefault("subject", "")) + "</p><p>金额：" + xml(q.getOrDefault("total_fee", ""))
					+ " 元</p><p>收款账户：" + xml(q.getOrDefault("id", "")) + "</p><p>支付服务在此不可用：订单未付款。</p>")
					.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/html; charset=utf-8", page("404", "<p>页面不存在：" + xml(path) + "</p>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void html(HttpExchange ex, String host, String html) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", html.replace("http://HOST", "http://" + host).getBytes(StandardCharsets.UTF_8));
	}

	/** 数据里有这个优酷视频（产品、资讯或商家的 youku_vid） */
	private static boolean hasVideo(Ops ops, String vid) {
		synchronized (ops.d) {
			for (String key : new String[] { "goods", "news", "shops" }) {
				for (Map<String, Object> m : Ops.maps(ops.d, key)) {
					if (!vid.isEmpty() && vid.equals(Ops.str(m, "youku_vid"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title) + "</title></head><body><h1>"
				+ xml(title) + "</h1>" + body + "</body></html>";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** 数据所指的图片（data/img 下，每张一个纯色块，大小按应用显示它的地方） */
	private static byte[] image(String path) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver" + path)) {
			return in.readAllBytes();
		}
	}

	/** 给定长度的字节（下载的安装包的替身内容） */
	private static byte[] filler(String text, int length) {
		byte[] unit = (text + "\n").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream(length);
		while (out.size() + unit.length <= length) {
			out.write(unit, 0, unit.length);
		}
		return out.toByteArray();
	}
}
