package com.game.raiders.utils;

import android.app.Activity;

public class DownloadAPK {

	public DownloadAPK(Activity activity, String url, String gamecode, String gamename) {
	}

	public void check() {
	}
}
