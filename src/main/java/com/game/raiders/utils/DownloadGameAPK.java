package com.game.raiders.utils;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadGameAPK {

	public DownloadGameAPK(Activity activity, String url, ProgressBar pb, TextView num, String gamecode, String gamename) {
	}

	public void check() {
	}
}
