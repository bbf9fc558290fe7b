package com.game.raiders.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.talvelin.game.raiders.g2220.activity.RaidersIndexActivity;

/**
 * 下载游戏安装包: downloads a game's apk in the background into the app's cache folder, with the
 * progress in the bar and the text (when given); when done it tells RaidersIndexActivity, logs the
 * download and opens the installer. Subclasses change what happens when it ends.
 */
public class DownloadGameAPK {

	protected Activity activity;
	private String strURL;
	private ProgressBar pb;
	private TextView num;
	protected String gamecode;
	protected String gamename;

	public DownloadGameAPK(Activity activity, String url, ProgressBar pb, TextView num, String gamecode, String gamename) {
		this.activity = activity;
		this.strURL = url;
		this.pb = pb;
		this.num = num;
		this.gamecode = gamecode;
		this.gamename = gamename;
	}

	/** Starts the download when the network is up. */
	public void check() {
		if (Tools.isAccessNetwork(activity)) {
			new Thread() {
				public void run() {
					final File file = download();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							finished(file);
						}
					});
				}
			}.start();
		}
	}

	/** Runs on the main thread when the download has ended; file is null when it failed. */
	protected void finished(File file) {
		if (file == null) {
			((RaidersIndexActivity) activity).downloadfailed();
			return;
		}
		((RaidersIndexActivity) activity).downloadcomplete();
		SaveAppLog.saveDownLoad(activity, gamecode, gamename, "");
		install(file);
	}

	/** Asks the installer to open the package. */
	protected void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/** Downloads the apk into the cache folder, showing the progress; null when it fails. */
	private File download() {
		try {
			if (!URLUtil.isNetworkUrl(strURL)) {
				return null;
			}
			File dir = new File(activity.getExternalCacheDir(), "apk/" + gamecode);
			Tools.deleteAllFile(dir.getPath());
			dir.mkdirs();
			File file = new File(dir, strURL.substring(strURL.lastIndexOf("/") + 1));
			URLConnection conn = new URL(strURL).openConnection();
			long total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream fos = new FileOutputStream(file);
			try {
				byte[] buf = new byte[1024];
				long length = 0;
				for (int n; (n = is.read(buf)) > 0;) {
					fos.write(buf, 0, n);
					length += n;
					// An unknown length (-1 or 0) shows no percentage.
					if (total > 0) {
						progress((int) (length * 100 / total));
					}
				}
			} finally {
				is.close();
				fos.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void progress(final int percent) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (pb != null) {
					pb.setProgress(percent);
					num.setText(percent + "%  ");
				}
			}
		});
	}
}
