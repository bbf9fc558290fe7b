package com.game.raiders.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.talvelin.game.raiders.g2220.activity.GameDetailActivity;
import com.talvelin.game.raiders.g2220.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a game's apk in the background, logs the download, opens the installer and gives
 * GameDetailActivity its download button back.
 */
public class DownloadAPK {

	private Activity activity;
	private String url, gamecode, gamename;
	private String cacheFilePath;

	public DownloadAPK(Activity activity, String url, String gamecode, String gamename) {
		this.activity = activity;
		this.url = url;
		this.gamecode = gamecode;
		this.gamename = gamename;
		this.cacheFilePath = Environment.getExternalStorageDirectory() + "/game_raiders/apk/" + activity.getString(R.string.gamecode) + "/";
	}

	/** Message 1: the file (obj) is downloaded; 0: the download failed. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SaveAppLog.saveDownLoad(activity, gamecode, gamename, "");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}
			if (activity instanceof GameDetailActivity) {
				((GameDetailActivity) activity).showDownLoadButton();
			}
		}
	};

	/** Starts the download when a network is there. */
	public void check() {
		if (!Tools.isAccessNetwork(activity)) {
			Tools.netError(activity);
			handler.sendEmptyMessage(0);
			return;
		}
		new Thread() {
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(1, download()));
				} catch (Exception e) {
					Log.e("DownloadAPK", "download failed: " + url, e);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private File download() throws Exception {
		if (!URLUtil.isNetworkUrl(url)) {
			throw new IllegalArgumentException("no apk address");
		}
		Tools.deleteAllFile(cacheFilePath);
		new File(cacheFilePath).mkdirs();
		File file = new File(cacheFilePath + url.substring(url.lastIndexOf("/") + 1));
		InputStream is = new URL(url).openStream();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) > 0;) {
				fos.write(buf, 0, n);
			}
		} finally {
			is.close();
			fos.close();
		}
		return file;
	}
}
