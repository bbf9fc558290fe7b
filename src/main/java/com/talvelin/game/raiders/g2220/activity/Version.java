package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.utils.DownloadGameAPK;

import java.io.File;

/**
 * The upgrade screen the splash's upgrade dialogs open with the extras "url" (the new package)
 * and "vermsg" (the message). It downloads the package into the cache folder with its progress (DownloadGameAPK),
 * then asks the installer to open it.
 */
public class Version extends Activity {
	private ProgressBar progress;
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		((TextView) findViewById(R.id.version_title)).setText("版本升级");
		String vermsg = getIntent().getStringExtra("vermsg");
		((TextView) findViewById(R.id.version_msg)).setText(vermsg == null ? "" : vermsg);
		progress = (ProgressBar) findViewById(R.id.version_progress);
		state = (TextView) findViewById(R.id.version_state);
		state.setText("下载中...");
		new DownloadGameAPK(this, getIntent().getStringExtra("url"), progress, state, "", "") {
			@Override
			protected void finished(File file) {
				if (file == null) {
					state.setText("下载失败,请检查网络后重试");
					Toast.makeText(Version.this, "下载失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				state.setText("下载完成");
				install(file);
			}
		}.check();
		SaveAppLog.saveVisit(this, "Version", "", "");
	}
}
