package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.common.SaveAppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The upgrade screen the splash's upgrade dialogs open with the extras "url" (the new package)
 * and "vermsg" (the message). It downloads the package into the cache folder with its progress,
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
		new DownloadTask().execute(getIntent().getStringExtra("url"));
		SaveAppLog.saveVisit(this, "Version", "", "");
	}

	/** Returns the downloaded file, or null when the download failed. */
	class DownloadTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				int total = conn.getContentLength();
				File file = new File(getCacheDir(), "update.apk");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) publishProgress(done * 100 / total);
				}
				out.close();
				in.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
			state.setText("下载中..." + values[0] + "%");
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				state.setText("下载失败,请检查网络后重试");
				Toast.makeText(Version.this, "下载失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			progress.setProgress(100);
			state.setText("下载完成");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}
