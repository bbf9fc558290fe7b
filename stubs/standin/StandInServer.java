// Stand-in for the app's content/log server, used for runs and tests: HTTP front, log records, pages, images, apks.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Serves POST /api/&lt;method&gt; (JSON), POST /applog/&lt;name&gt; (kept in logs()), GET /Raiders/ViewRaiders?id=,
 * GET /gift/&lt;id&gt;, GET /img/&lt;name&gt;.png and GET /apk/&lt;file&gt;.apk on 127.0.0.1.
 */
public class StandInServer {

	/** One log post: its name (e.g. "saveVisit") and its form parameters. */
	public static final class Record {
		public final String name;
		public final Map<String, String> params;

		Record(String name, Map<String, String> params) {
			this.name = name;
			this.params = Collections.unmodifiableMap(params);
		}
	}

	/** The data set served; tests may change its version fields. */
	public final Data data = new Data();
	private final List<Record> logs = new ArrayList<>();
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public List<Record> logs() {
		synchronized (logs) {
			return new ArrayList<>(logs);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in server on http://127.0.0.1:" + s.port()
				+ " (run the app with -Draiders.server=127.0.0.1:" + s.port() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) host = "127.0.0.1:" + port();
			if (path.startsWith("/api/")) {
				String method = path.substring(5);
				Map<String, Object> reply;
				synchronized (data) {
					reply = new Api(data, params, host).reply(method);
				}
				StringBuilder sb = new StringBuilder();
				json(sb, reply);
				send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/applog/")) {
				Record r = new Record(path.substring(8), params);
				synchronized (logs) {
					logs.add(r);
				}
				System.out.println("applog " + r.name + " " + r.params);
				send(ex, 200, "application/json; charset=utf-8", "{\"code\":\"1\"}".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/Raiders/ViewRaiders") && data.guide(params.get("id")) != null) {
				Data.Guide g = data.guide(params.get("id"));
				html(ex, g.title, g.content);
			} else if (path.startsWith("/gift/") && data.gift(path.substring(6)) != null) {
				Data.Gift g = data.gift(path.substring(6));
				html(ex, g.title, g.desc);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				// The body is not an APK: a real APK is a ZIP archive, but this is 4096 bytes that
				// repeat the request path. Any path under /apk/ that ends in .apk gets this answer
				// with status 200, so code that installs or unpacks the download will fail on it.
				byte[] apk = new byte[4096];
				byte[] name = path.getBytes(StandardCharsets.UTF_8);
				for (int i = 0; i < apk.length; i++)
					apk[i] = name[i % name.length];
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Form parameters of the query string and the url-encoded body; the body wins on a repeated key. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void html(HttpExchange ex, String title, String content) throws IOException {
		String t = title.replace("&", "&amp;").replace("<", "&lt;");
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
				+ "</h1>" + content + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A 64x64 placeholder in one colour picked from the image's name, so different images look different. */
	private static byte[] png(String name) throws IOException {
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Writes maps, lists, strings and numbers as JSON. */
	static void json(StringBuilder sb, Object v) {
		if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep);
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				sb.append(sep);
				json(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (v instanceof Number) {
			sb.append(v);
		} else {
			sb.append('"');
			for (char c : String.valueOf(v).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}
