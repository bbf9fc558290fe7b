/*
 * Turns each usage event into a map of named string fields and posts it to a path on the log host
 * from a new thread, ignoring the reply. Before sending, it adds the device and session ids from
 * the system settings store, unless the map already has uid.
 */
package com.game.raiders.common;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

/**
 * Sends usage records to the log server, each off the main thread.
 */
public class SaveAppLog {

	/**
	 * Adds entries to the map it is given, so callers pass a map they own. The post runs on a
	 * thread of its own and its result is dropped.
	 */
	private static void send(Context context, final String url, final Map<String, String> params) {
		SharedStore system = ShareStoreManager.getSettingSharedStore(context, "system");
		if (!params.containsKey("uid")) {
			params.put("uid", system.getString("deviceid", ""));
			params.put("session", system.getString("sessionid", ""));
		}
		new Thread() {
			public void run() {
				AccessServer.post(url, params);
			}
		}.start();
	}

	private static void save(Context context, String name, String[] keys, String... values) {
		Map<String, String> params = new HashMap<String, String>();
		// values pairs with keys by position and must have at least as many entries as keys.
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		send(context, AccessServer.getLogHost() + "/applog/" + name, params);
	}

	private static final String[] GAME = { "gamecode", "gamename", "other" };

	public static void saveVisit(Context context, String page, String id, String other) {
		save(context, "saveVisit", new String[] { "page", "id", "other" }, page, id, other);
	}

	public static void saveStartGame(Context context, String gamecode, String gamename, String other) {
		save(context, "saveStartGame", GAME, gamecode, gamename, other);
	}

	public static void saveDownLoad(Context context, String gamecode, String gamename, String other) {
		save(context, "saveDownLoad", GAME, gamecode, gamename, other);
	}

	public static void saveFeedBack(Context context, String content, String phone, String other) {
		save(context, "saveFeedBack", new String[] { "content", "phone", "other" }, content, phone, other);
	}

	/** The given address keeps its path and goes to the log host. */
	public static void saveAppOpen(Context context, String url, Map<String, String> map) {
		try {
			// The copy keeps the caller's map from gaining uid and session. A malformed address
			// throws here and nothing is sent; any query part is dropped along with the host.
			send(context, AccessServer.getLogHost() + new URL(url).getPath(), new HashMap<String, String>(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
