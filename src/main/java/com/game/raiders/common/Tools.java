/*
 * Static helpers that read device, screen, network and installed-app facts, show or close one
 * shared loading dialog, and keep small records in the settings stores. The only state held here
 * is loadingDialog, which dialog() replaces and ablishDialog() clears. Guide records are kept for
 * each game code as one comma-joined string. getRaidersMap reads that string into an ordered map,
 * the callers change the map, and saveRaidersMap writes the whole string back.
 */
package com.game.raiders.common;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.game.raiders.entity.AppPushValueParamEntity;
import com.game.raiders.entity.GameRaidersEntity;
import com.game.raiders.entity.PackageEntity;
import com.game.raiders.entity.RunServiceModel;
import com.game.raiders.store.ShareStoreManager;

/**
 * Device, network, dialog and local-record helpers shared by the screens and services.
 */
public class Tools {

	/** The one loading dialog; ablishDialog() closes it. */
	private static Dialog loadingDialog;

	public static String getGUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * max is the most services the system list returns. Each entry keeps only the service's
	 * package and class names.
	 */
	public static ArrayList<RunServiceModel> getRunServiceList(Context context, int max) {
		ArrayList<RunServiceModel> list = new ArrayList<RunServiceModel>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(max)) {
			RunServiceModel model = new RunServiceModel();
			model.setPkgName(info.service.getPackageName());
			model.setServiceName(info.service.getClassName());
			list.add(model);
		}
		return list;
	}

	public static String getDeviceId(Context context) {
		try {
			// Any exception gives null, and the call itself can also return null when no device id
			// is available.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// Read through the application context; any exception gives null.
			return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	public static DisplayMetrics getScreenResolution(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getScreenWidth(Context context) {
		// The width in pixels as a string, such as "720".
		return String.valueOf(getScreenResolution(context).widthPixels);
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = getScreenResolution(context);
		// Pixels written as width*height, such as 720*1280.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static boolean isAccessNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when there is no active network or it is not yet connected.
		return info != null && info.isConnected();
	}

	/** "wifi", or the mobile access point such as "3gnet" or "cmwap"; "" without a network. */
	public static String getAccessNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// A mobile network reports its access point name in extra info, lowercased here. It is
		// "mobile" when there is none.
		return info.getExtraInfo() == null ? "mobile" : info.getExtraInfo().toLowerCase();
	}

	public static String getSDKVersion(Context context) {
		// The platform release string, such as "4.4", not the API level number.
		return Build.VERSION.RELEASE;
	}

	public static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// The first non-loopback IPv4 address, in the order the interfaces are listed.
					// IPv6 addresses are skipped, and "" comes back when none is found or the
					// listing fails.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getModle() {
		return Build.MODEL;
	}

	public static String getNowTime() {
		// Uses the local time zone and a 24-hour clock, with seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "longitude^latitude" of the last known position, or "" when there is none. */
	public static String getLocation(Context context) {
		try {
			// Only the network provider's last fix is read and no new fix is requested, so the
			// result may be old or absent.
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return location.getLongitude() + "^" + location.getLatitude();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void dialog(Context context) {
		// Closing any earlier dialog first keeps only one on screen and held in loadingDialog.
		ablishDialog();
		loadingDialog = new MyProgressDialog(context);
		loadingDialog.setContentView(new ProgressBar(context));
		loadingDialog.show();
	}

	public static void ablishDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a second call does nothing.
		loadingDialog = null;
	}

	public static void netError(Context context) {
		Toast.makeText(context, "网络连接失败,请检查网络设置", Toast.LENGTH_SHORT).show();
	}

	public static List<String> getInstalledPackages(Context context) {
		List<String> list = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// Flags 0, so only the basic package details are loaded for each installed app.
			list.add(info.packageName);
		}
		return list;
	}

	private static ResolveInfo getLauncher(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		// The first launcher activity the package manager returns, or null when the package has
		// none or is not installed.
		return apps.isEmpty() ? null : apps.get(0);
	}

	public static void openApp(Context context, String packageName) {
		ResolveInfo ri = getLauncher(context, packageName);
		// Nothing happens when the package has no launcher activity.
		if (ri != null) {
			Intent intent = new Intent();
			// The flag lets a context that is not an activity start the app.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
			context.startActivity(intent);
		}
	}

	/** The installed app's name, launch class and icon. */
	public static PackageEntity getPackageInfo(Context context, String packageName) {
		PackageEntity entity = new PackageEntity();
		entity.setPackageName(packageName);
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			entity.setGameName(pm.getApplicationLabel(info).toString());
			entity.setIcon(pm.getApplicationIcon(info));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ResolveInfo ri = getLauncher(context, packageName);
		if (ri != null) {
			entity.setClassName(ri.activityInfo.name);
		}
		return entity;
	}

	/** The package of the app in front. */
	public static String getCurrentProcessPackageName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					// Takes the first foreground process found and returns its first listed
					// package, else its process name. It returns "" when no process is in front.
					return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
				}
			}
		}
		return "";
	}

	/** packages/packagelist ("code,visible,package/...") as package → "code,visible". */
	public static Map<String, String> getSharedPackageList(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		for (String item : ShareStoreManager.getSettingSharedStore(context, "packages").getString("packagelist", "").split("/")) {
			String[] game = item.split(",");
			// Items without exactly three parts are skipped, and the first entry for a package
			// wins: "1,1,p.a/2,0,p.a/x" gives p.a → "1,1".
			if (game.length == 3 && !map.containsKey(game[2])) {
				map.put(game[2], game[0] + "," + game[1]);
			}
		}
		return map;
	}

	public static void deleteAllFile(String path) {
		// Only the direct entries of path are deleted. A subdirectory with contents stays, since
		// File.delete fails on it, and a missing path does nothing.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** The push message's value, a JSON object, as the screen parameters GoToActivity reads. */
	public static AppPushValueParamEntity getPushValueParams(Context context, String pushValue) {
		AppPushValueParamEntity params = new AppPushValueParamEntity();
		JSONObject obj;
		try {
			obj = new JSONObject(pushValue);
		} catch (Exception e) {
			obj = new JSONObject();
		}
		params.setClassname(obj.optString("classname"));
		params.setClasscode(obj.optString("classcode"));
		params.setGamename(obj.optString("gamename"));
		params.setGamecode(obj.optString("gamecode"));
		params.setAndroidurl(obj.optString("androidurl"));
		params.setPackagename(obj.optString("packagename"));
		params.setGameclassname(obj.optString("gameclassname"));
		params.setId(obj.optString("id"));
		params.setTitle(obj.optString("title"));
		params.setUrl(obj.optString("url"));
		return params;
	}

	// A game's favourited and viewed guides are kept in the stores favorited_raiders_detail and
	// viewed_raiders_detail under the game code, as "id:title,id:title".

	private static Map<String, String> getRaidersMap(Context context, String store, String gamecode) {
		// LinkedHashMap keeps the stored order, so lists come back in first-saved order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String item : ShareStoreManager.getSettingSharedStore(context, store).getString(gamecode, "").split(",")) {
			// Splits at the first colon only. An empty store gives one empty item, which is
			// skipped, so the map comes back empty.
			String[] raiders = item.split(":", 2);
			if (raiders.length == 2) {
				map.put(raiders[0], raiders[1]);
			}
		}
		return map;
	}

	private static void saveRaidersMap(Context context, String store, String gamecode, Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// For example, {7: "Boss", 9: "Map"} is stored as 7:Boss,9:Map, and an empty map
			// stores the empty string.
			sb.append(sb.length() > 0 ? "," : "").append(entry.getKey()).append(":").append(entry.getValue());
		}
		ShareStoreManager.getSettingSharedStore(context, store).putString(gamecode, sb.toString());
	}

	private static void saveRaiders(Context context, String store, String gamecode, String id, String title) {
		Map<String, String> map = getRaidersMap(context, store, gamecode);
		// Colons and commas are removed from the title so it cannot split the stored format; "Map:
		// north, east" is kept as Map north east. Saving an id again changes its title but keeps
		// its place.
		map.put(id, title.replace(":", "").replace(",", ""));
		saveRaidersMap(context, store, gamecode, map);
	}

	private static ArrayList<GameRaidersEntity> getRaidersList(Context context, String store, String gamecode) {
		ArrayList<GameRaidersEntity> list = new ArrayList<GameRaidersEntity>();
		for (Map.Entry<String, String> entry : getRaidersMap(context, store, gamecode).entrySet()) {
			GameRaidersEntity raiders = new GameRaidersEntity();
			raiders.setId(entry.getKey());
			raiders.setTitle(entry.getValue());
			list.add(raiders);
		}
		return list;
	}

	public static Map<String, String> getFavoritedRaidersMap(Context context, String gamecode) {
		return getRaidersMap(context, "favorited_raiders_detail", gamecode);
	}

	public static ArrayList<GameRaidersEntity> getFavoritedRaidersList(Context context, String gamecode) {
		ArrayList<GameRaidersEntity> list = getRaidersList(context, "favorited_raiders_detail", gamecode);
		for (GameRaidersEntity raiders : list) {
			// Everything read from the favourites store is marked favourited, while viewed lists
			// are left unmarked.
			raiders.setIsFavorited(1);
		}
		return list;
	}

	public static void saveFavoritedRaiders(Context context, String gamecode, String id, String title) {
		saveRaiders(context, "favorited_raiders_detail", gamecode, id, title);
	}

	public static void deleteFavoritedRaiders(Context context, String gamecode, String id) {
		Map<String, String> map = getFavoritedRaidersMap(context, gamecode);
		// An id that is not present leaves the map unchanged, and the same string is written back.
		map.remove(id);
		saveRaidersMap(context, "favorited_raiders_detail", gamecode, map);
	}

	public static ArrayList<GameRaidersEntity> getViewedRaidersList(Context context, String gamecode) {
		return getRaidersList(context, "viewed_raiders_detail", gamecode);
	}

	/**
	 * Viewing a guide again updates its title but not its place in the viewed list.
	 */
	public static void saveViewedRaiders(Context context, String gamecode, String id, String title) {
		saveRaiders(context, "viewed_raiders_detail", gamecode, id, title);
	}
}
