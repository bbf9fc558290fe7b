/*
 * Runs the launch screen. onCreate records launch data: on the first start of version 2.5.0 it
 * adds a desktop shortcut if none is found and saves device info, it stores a new session id, logs
 * an app-open record, and starts the float-window and push services unless they are already
 * running or turned off. Each onResume checks the network and posts a delayed message to the
 * handler. That message either shows the network error dialog or starts a worker thread that asks
 * the server for version info. The thread posts back SUCCEED or 2, and the handler may refresh the
 * package list, then shows an upgrade dialog or opens MainActivityGroup. versionAnalysis is
 * written by the worker thread and read later on the handler.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.game.raiders.bll.GetClientInitJSONAnalysis;
import com.game.raiders.bll.PackageListAnalysis;
import com.game.raiders.bll.VersionAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.AppUtilities;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.game.raiders.entity.RunServiceModel;
import com.game.raiders.service.GameRaidersService;
import com.game.raiders.service.PushMessageService;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class WelcomeActivity extends Activity{
	/**
	 * Dialog id passed to showDialog and built in onCreateDialog.
	 */
	private static final int DIALOG_LOADING_ERROR = 3;
	/**
	 * Message codes that detectNetwork posts: network available, or network missing.
	 */
	private static final int MESSAGE_POST_RESULT = 16;
	private static final int MESSAGE_POST_ERROR = 32;
	private Dialog changeNetworkDialog = null;
	private static final int GETDATA_OK = 100;
	private static final int GETDATA_FAIL = 101;
	private static final int GETDATA_ERROR = 103;
	/**
	 * Posted by updateVersion when the server reply parsed to a non-null version.
	 */
	public static final int SUCCEED = 104;
	private String SDPath = Environment.getExternalStorageDirectory()+"/gameraiders/";
	private String deviceid;
	private SharedStore sharedStore;
	/**
	 * Becomes "1" when the stored "ver" is not "2.5.0". saveOpenData sends it as the isnew field,
	 * so it must be set before that call.
	 */
	private String isnew="0";
	/**
	 * Filled from clientHandler when a GETDATA_OK message is handled.
	 */
	private HashMap<String, String> initMap = null;
	private GetClientInitJSONAnalysis clientHandler;
	/**
	 * Created on the worker thread in updateVersion and read on the handler and the package-list
	 * thread. It is null until the first version request runs.
	 */
	private VersionAnalysis versionAnalysis;
	private RelativeLayout back_img;
	private Bitmap bitmap = null;
	private static final int MESSAGE_CMWAP_DETECT_RESULT = 64;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature come before setContentView, because Android throws
		// if a window feature is requested after content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setBootSurface();
		setContentView(R.layout.login_layout);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 200);
		sharedStore = ShareStoreManager.getSettingSharedStore(getApplicationContext(), "system");
		// "ver" defaults to "0", so a fresh install or any other stored version counts as new.
		// saveSystemInfo then writes "2.5.0", so this block runs once per version.
		if(!sharedStore.getString("ver", "0").equals("2.5.0")){
			isnew="1";
			if(!IfaddShortCut())
				addShortcutToDesktop();
			saveSystemInfo();
		}
		ArrayList<RunServiceModel> runservices;
		// A new GUID is stored on every launch, before saveOpenData reads it as the session value.
		sharedStore.putString("sessionid", Tools.getGUID());
		saveOpenData();
		boolean startservice = true;
		runservices = Tools.getRunServiceList(getApplicationContext(), 100);
		for (RunServiceModel runServiceModel : runservices) {
			// A substring match on both the package name and the service name is enough. The first
			// match stops the scan and the service is not started again.
			if (runServiceModel.getPkgName().indexOf("com.talvelin.game.raiders") > -1
					&& runServiceModel.getServiceName().indexOf("GameRaidersService") > -1) {
				startservice = false;
				break;
			}
		}
		// The float-window setting defaults to 1, so the service starts unless the user stored
		// another value.
		if (startservice
				&& ShareStoreManager.getSettingSharedStore(getApplicationContext(), "user").getInt("isshowfloatwindow", 1) == 1)
			startService(new Intent(WelcomeActivity.this, GameRaidersService.class));
		
		String isPushInfo = getIntent().getStringExtra("isPushInfo");
        // A launch from a push notification carries "isPushInfo" = "1". This is kept as
        // "isfrompush" in the "pushmessage" preferences.
        if(isPushInfo!=null && isPushInfo.equals("1")){
			SharedPreferences sharedPreferences = getSharedPreferences("pushmessage", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("isfrompush", "1").commit();
        }

		boolean startpush = true;
		// Scans the same list again, this time for the push service.
		for (RunServiceModel runServiceModel : runservices) {
			if (runServiceModel.getPkgName().indexOf("com.talvelin.game.raiders") > -1
					&& runServiceModel.getServiceName().indexOf("PushMessageService") > -1) {
				startpush = false;
				break;
			}
		}
		if(startpush && getSharedPreferences("user", Context.MODE_PRIVATE).getInt("receivepush", 1) ==1)
			startService(new Intent(WelcomeActivity.this, PushMessageService.class));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the network is checked again after returning from the wireless
		// settings screen.
		detectNetwork();
	}
	/*
	 * 启动页只带背景图片
	 */
	private void setBootSurface() {
		getWindow().setBackgroundDrawableResource(R.drawable.index_welcome);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	private void saveSystemInfo() {
		deviceid = Tools.getDeviceId(WelcomeActivity.this);
		// Falls back from device id to MAC address to a random GUID. null, "", "0" and "Unknown"
		// all count as missing. For example, a MAC of "Unknown" gives a GUID.
		if (deviceid == null || deviceid.equals("") || deviceid.equals("0") || deviceid.equals("Unknown")) {
			deviceid = Tools.getMacAddress(WelcomeActivity.this);
			if (deviceid == null || deviceid.equals("") || deviceid.equals("0") || deviceid.equals("Unknown"))
				deviceid = Tools.getGUID();
		}
		SharedPreferences preferences = getSharedPreferences("system", Context.MODE_PRIVATE);
		preferences.edit().putString("screen_size", Tools.getScreenWidth(this))
				.putString("ver", "2.5.0")
				.putString("deviceid", deviceid)
				.commit();
	}
	private void detectNetwork(){
		Message message;
		// The result is handled 1500 ms later on the handler, which keeps the splash background
		// visible for at least that long.
		if(AppUtilities.isNetworkAvailable(getApplicationContext())){
			message = handler.obtainMessage(MESSAGE_POST_RESULT);
		}else{
			message = handler.obtainMessage(MESSAGE_POST_ERROR);
		}
		handler.sendMessageDelayed(message,1500);
	}

	/*
	 * 发出增加桌面快捷图标的广播
	 */
	private void addShortcutToDesktop() {
		// Broadcast that asks the launcher to install a shortcut with the name, icon and launch
		// intent added below.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		// The shortcut intent targets this activity's own component, so tapping it opens the
		// launch screen again.
		ComponentName comp = new ComponentName(getPackageName(), getPackageName() + "." + getLocalClassName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		sendBroadcast(shortcut);
	}

	/*
	 * 判断程序是否有桌面快捷图标
	 */
	public boolean IfaddShortCut() {
		boolean isInstallShortcut = false;
		ContentResolver cr = getContentResolver();
		// Queries the launcher2 favorites provider for a row whose title equals the app name. If
		// the provider is absent the cursor is null, the result is false, and the shortcut is
		// added.
		Uri CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		// One or more matching rows means a shortcut exists. The cursor is closed in either case.
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LOADING_ERROR:
			// Clears the stored firstRun flag the first time this dialog is built.
			isFirstRun();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.error_loading_resources_title);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(R.string.error_loading_resources_message);
			// Opens the wireless settings without finishing, so onResume checks the network again
			// on return.
			builder.setPositiveButton(R.string.set_network, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppUtilities.startWirelessSetting(getApplicationContext());
				}
			});
			// Cancel ends the launch screen with no further action.
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setCancelable(true);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Returns true only while the stored flag is unset or true, and writes false at once. Later
	 * calls return false.
	 */
	private boolean isFirstRun(){
		SharedStore sharedStore = ShareStoreManager.getSettingSharedStore(this);
		String keyFirstRun = "firstRun";
		boolean firstRunning = sharedStore.getBoolean(keyFirstRun, true);
		if (firstRunning) {
			sharedStore.putBoolean(keyFirstRun, false);
			sharedStore.commit();
		}
		return firstRunning;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();

	}
	/**
	 * 消息处理
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				updateVersion();
				break;
			case MESSAGE_POST_ERROR:
				// The isFinishing check avoids showing a dialog on a window that is being torn
				// down. Any network dialog still showing is dismissed first.
				if (!WelcomeActivity.this.isFinishing()) {
					if (changeNetworkDialog != null && changeNetworkDialog.isShowing()) {
						changeNetworkDialog.dismiss();
					}
					showDialog(DIALOG_LOADING_ERROR);
				}
				break;
			case GETDATA_OK:
				// For each server key, "0" is written to client_data when the value differs from
				// the one stored in "system", and "1" when it is the same. A key never seen before
				// is compared against the default "u", so it gets "0". The new value then replaces
				// the stored one. For example, stored "x" and new "x" give "1"; stored "x" and new
				// "y" give "0".
				initMap = clientHandler.getInitMap();
				SharedPreferences systemPreferences = getSharedPreferences("system",Context.MODE_PRIVATE);
				SharedPreferences clientPreferences = getSharedPreferences("client_data",Context.MODE_PRIVATE);
				
				for (Entry<String, String> value : initMap.entrySet()) {
					if (!value.getValue().equals(systemPreferences.getString(value.getKey(), "u")))
						clientPreferences.edit().putString(value.getKey(), "0").commit();
					else
						clientPreferences.edit().putString(value.getKey(), "1").commit();
					systemPreferences.edit().putString(value.getKey(), value.getValue()).commit();
				}
				clientPreferences.edit().putInt("selectedclassify", 0).commit();
				break;
			case SUCCEED:
				// Package counts are checked before any dialog, so a refresh starts whatever the
				// user chooses.
				updatePackages();
				// 强制升级：只有升级按钮
				if ("2".equals(versionAnalysis.getVersion().getStatus())) {
					AlertDialog.Builder veradb = new AlertDialog.Builder(WelcomeActivity.this);
					veradb.setTitle("\u6e29\u99a8\u63d0\u793a");
					// Puts a line break after each match of the first escaped character, trims the
					// text, removes all spaces, and turns the first match of the second escaped
					// character into a line break.
					veradb.setMessage(versionAnalysis.getVersion().getUpdateMessage()
							.replaceAll("\uff1b", "\uff1b\n").trim().replaceAll(" ", "")
							.replaceFirst("\uff1a", "\n"));
					veradb.setPositiveButton("\u5347\u7ea7", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The Version screen gets the download url and the message. finish()
							// stops the back button from returning here.
							Intent intent = new Intent(WelcomeActivity.this, Version.class);
							intent.putExtra("url", versionAnalysis.getVersion().getDownLoadUrl());
							intent.putExtra("vermsg", versionAnalysis.getVersion().getUpdateMessage());
							startActivity(intent);
							finish();
						}
					});
					if (!WelcomeActivity.this.isFinishing())
						veradb.show();
					break;
				}
				// 可选升级：可以暂不升级直接进入
				if ("1".equals(versionAnalysis.getVersion().getStatus())) {
					AlertDialog.Builder veradb = new AlertDialog.Builder(WelcomeActivity.this);
					veradb.setTitle("\u6e29\u99a8\u63d0\u793a");
					veradb.setMessage(versionAnalysis.getVersion().getUpdateMessage()
							.replaceAll("\uff1b", "\uff1b\n").trim().replaceAll(" ", "")
							.replaceFirst("\uff1a", "\n"));
					veradb.setPositiveButton("\u5347\u7ea7", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(WelcomeActivity.this, Version.class);
							intent.putExtra("url", versionAnalysis.getVersion().getDownLoadUrl());
							intent.putExtra("vermsg", versionAnalysis.getVersion().getUpdateMessage());
							startActivity(intent);
							finish();
						}
					});
					veradb.setNegativeButton("\u6682\u4e0d", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(WelcomeActivity.this,MainActivityGroup.class));
							finish();
						}
					});
					if (!WelcomeActivity.this.isFinishing())
						veradb.show();
					break;
				}
				startActivity(new Intent(WelcomeActivity.this,MainActivityGroup.class));
				finish();
				break;
			// Sent when the server gave no reply or the reply had no version. updatePackages then
			// finds no counts, and the main screen opens.
			case 2:
				updatePackages();
				startActivity(new Intent(WelcomeActivity.this,MainActivityGroup.class));
				finish();
				break;
			default:
				break;
			}
		}
	};
	private void updateVersion() {
		// The network call runs off the main thread. Results return to the handler as messages,
		// because the UI may only be changed on the main thread.
		final Thread t = new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gamecode", WelcomeActivity.this.getString(R.string.gamecode));
				map.put("os", "android");
				map.put("appversion", "2.5.0");
				versionAnalysis = new VersionAnalysis();
				// A null reply and a reply without a version both lead to message 2.
				org.json.JSONObject obj = AccessServer.get(WelcomeActivity.this, map, "getAppVersion");
				if (obj != null) {
					versionAnalysis.parse(obj);
					if (versionAnalysis.getVersion() != null) //版本更新
						handler.sendMessage(handler.obtainMessage(SUCCEED));
					else
						handler.sendMessage(handler.obtainMessage(2));
				}else
					handler.sendMessage(handler.obtainMessage(2));
				map.clear();
			}
		});
		t.start();
	}
	private int getPackageCount() {
		// Cached count from the last package-list download. It is 0 before any download, so a
		// first comparison against a non-zero server count triggers one.
		return ShareStoreManager.getSettingSharedStore(getApplicationContext(), "packages")
				.getInt("packagecount", 0);
	}
	private int getGameRaidersCount() {
		return ShareStoreManager.getSettingSharedStore(getApplicationContext(), "packages")
				.getInt("gameraiderscount", 0);
	}
	private void downLoadPackageList(){
		final Thread t = new Thread( new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				PackageListAnalysis packageListAnalysis = new PackageListAnalysis();
				// The request sends no parameters, only the method name.
				org.json.JSONObject obj = AccessServer.get(WelcomeActivity.this, map, "getPackageList");
				if (obj != null) {
					packageListAnalysis.parse(obj);
					SharedStore store =ShareStoreManager.getSettingSharedStore(getApplicationContext(), "packages");
					store.putInt("packagecount", packageListAnalysis.getPackageCount());
					// The raiders count comes from the version reply, not from the package list.
					// It is stored next to the package count that updatePackages compares.
					store.putInt("gameraiderscount", versionAnalysis.getGameRaidersCount());
					String value = "";
					String[] packagename = null;
					for(GameEntity entity : packageListAnalysis.getPackageList()){
						// Several package names can be joined with ":" in one entry. Each becomes
						// "gamecode,raidersVisible,pkgname" followed by "/". For example, code G1,
						// visible 1 and names "a:b" give "G1,1,a/G1,1,b" once the last slash is
						// removed.
						packagename = entity.getPackageName().split(":");
						for(String pkgname: packagename){
							value += entity.getGameCode()+","+entity.getRaidersVisible()+","+pkgname+"/";
						}
					}
					// An empty list stores "" with no slash to remove.
					if(!value.equals(""))
						value = value.substring(0, value.length()-1);
					store.putString("packagelist", value);
				}
				map.clear();
			}
		});
		t.start();
	}
	
	private void updatePackages() {
		// Without a version reply (message 2) there are no counts, and the list is left as it is.
		if (versionAnalysis != null && versionAnalysis.getPackageCount() != null) {
			// A download starts when either server count differs from the cached one. The new
			// counts are stored only if that download gets a reply.
			if (versionAnalysis.getPackageCount() != getPackageCount() || versionAnalysis.getGameRaidersCount() != getGameRaidersCount()) {
				downLoadPackageList();
			}
		}
	}
	
	/**
	 * 保存打开游戏记录
	 */
	private void saveOpenData() {
		// Without network access nothing is logged for this launch.
		if(Tools.isAccessNetwork(WelcomeActivity.this)){
			SharedStore store = ShareStoreManager.getSettingSharedStore(WelcomeActivity.this, "system");
			// Missing values default to "". The session id was stored just before this call in
			// onCreate.
			String sessionid = store.getString("sessionid","");
			String devnum = store.getString("deviceid", "");
			String url = "http://203.0.113.1:1235/applog/saveAppOpen";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", devnum);
			map.put("session", sessionid);     //启动次数id 
			map.put("gamecode", WelcomeActivity.this.getString(R.string.gamecode)); 
			map.put("isnew", isnew); //是否新用户
			try {
				map.put("gamename",new String(getString(R.string.app_name).getBytes(),"UTF-8")); //请客户端以 utf-8 编码传输
				map.put("channel",new String("".getBytes(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			map.put("os", "android");
			map.put("osversion", Tools.getSDKVersion(WelcomeActivity.this));
			map.put("clientversion","2.5.0");
			map.put("nettype", Tools.getAccessNetworkType(WelcomeActivity.this)); //接入点 如:3g  wifi cnwap等
			map.put("carrier",Tools.getCarrier(WelcomeActivity.this)); //运营商
			map.put("ip",Tools.getLocalIpAddress(WelcomeActivity.this)); //IP
			map.put("model",Tools.getModle()); //设备型号
			map.put("metrics",Tools.getResolution(WelcomeActivity.this));//分辨率
			// These fields are sent empty.
			map.put("isbroken", "");//是否刷机 yes or no
			map.put("location", "");  //地址@纬度-经度
			map.put("clientstarttime", Tools.getNowTime());
			map.put("other", "");
			// SaveAppLog receives the target URL and all the fields gathered above.
			SaveAppLog.saveAppOpen(WelcomeActivity.this,url,map);
		}
	}
}
