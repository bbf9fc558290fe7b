package com.game.raiders.utils;

import java.io.File;

import android.app.Activity;
import android.widget.Toast;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.talvelin.game.raiders.g2220.activity.GameDetailActivity;

/**
 * Downloads a game's apk in the background, logs the download, opens the installer and gives
 * GameDetailActivity its download button back.
 */
public class DownloadAPK extends DownloadGameAPK {

	public DownloadAPK(Activity activity, String url, String gamecode, String gamename) {
		super(activity, url, null, null, gamecode, gamename);
	}

	@Override
	public void check() {
		if (!Tools.isAccessNetwork(activity)) {
			Tools.netError(activity);
			finished(null);
			return;
		}
		super.check();
	}

	@Override
	protected void finished(File file) {
		if (file == null) {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		} else {
			SaveAppLog.saveDownLoad(activity, gamecode, gamename, "");
			install(file);
		}
		if (activity instanceof GameDetailActivity) {
			((GameDetailActivity) activity).showDownLoadButton();
		}
	}
}
