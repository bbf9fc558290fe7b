/*
 * Builds server addresses and sends form posts to them, returning the reply text. get() posts to
 * the content host under /api/ plus the method name and turns the reply into a JSON object, giving
 * null for any failure. SaveAppLog reuses post() for the log host.
 */
package com.game.raiders.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;

/**
 * Asks the content server for one method. The server is the system property raiders.server
 * (host:port) when it is set, else the content host the app names.
 */
public class AccessServer {

	/**
	 * When raiders.server is set, the content, log and image hosts all resolve to that same
	 * address.
	 */
	public static String getContentHost() {
		return "http://" + System.getProperty("raiders.server", "203.0.113.10:1234");
	}

	public static String getLogHost() {
		return "http://" + System.getProperty("raiders.server", "203.0.113.1:1235");
	}

	/** The host of screenshots and guide images. */
	public static String getImgHost() {
		return "http://" + System.getProperty("raiders.server", "www.gamesite.example");
	}

	/** Posts the parameters to url as a form and returns the reply's text, or null on failure. */
	static String post(String url, Map<String, String> params) {
		// Runs on the calling thread and can block for up to the connect and read timeouts, so
		// Android callers keep it off the main thread.
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Keys and values are encoded as UTF-8 form data, with a null value sent as empty:
				// {q: "a b"} gives q=a+b. Pairs follow the map's iteration order.
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null, and that reply's body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject get(Context context, Map<String, String> params, String method) {
		String reply = post(getContentHost() + "/api/" + method, params);
		try {
			return reply == null ? null : new JSONObject(reply);
		} catch (Exception e) {
			return null;
		}
	}
}
