/*
 * Opens the URL passed in the "url" extra inside a JavaScript-enabled WebView under a title bar
 * taken from the "title" extra, with a back button that closes the screen. Links clicked in the
 * page load in the same WebView. A main-thread Handler closes the progress dialog once the page
 * reports 100% progress. The visit is logged with the URL as its property.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;

/**
 * 网页浏览界面
 */
@SuppressLint("JavascriptInterface")
public class WebActivity extends Activity {
	// 下载数据完成
	private static final int DOWNLOADDATA_COM = 100;
	// 开始下载
	private static final int DOWNLOADDATA_START = 101;
	/**
	 * Set in onCreate by setCurrentActivity; showDialog reads it, so it must be set before any
	 * DOWNLOADDATA_START message is handled.
	 */
	private Activity currentActivity;
	// 标题
	private TextView toptitle;
	// 返回按钮
	private ImageView gameback;
	// 统计标识
	private String property;
	private String otherProperty;

	private ProgressDialog progressDialog;

	// 内容WEB
	private WebView webview;
	// 地址
	private String url;

	/**
	 * 浏览提示框
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// Skips showing the dialog while the activity is finishing, when a window can no longer be
		// attached.
		if (!currentActivity.isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * 显示界面接收处理后台异步任务消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 开始下载
			case DOWNLOADDATA_START:
				showDialog();
				break;
			// 下载完成
			case DOWNLOADDATA_COM:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before any findViewById call below, or those views come back
		// null.
		setView();
		setCurrentActivity();
		webview = (WebView) findViewById(R.id.web);
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUserAgentString("android");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes this activity to page scripts under the name "phone", but only on API 17 and
			// later.
			webview.addJavascriptInterface(this, "phone");
		}
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps navigation inside this WebView instead of handing links to another app;
				// returning true marks the load as handled here.
				view.loadUrl(url);
				return true;
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 means the page finished loading, which triggers the dialog cancel
				// through the Handler.
				if (newProgress == 100) {
					if (handler != null) {
						// 加载完成
						handler.sendEmptyMessage(DOWNLOADDATA_COM);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		toptitle = (TextView) findViewById(R.id.showTitle);
		toptitle.setText(title);
		gameback = (ImageView) findViewById(R.id.back);
		gameback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The loaded URL serves as the logged property, with no secondary property.
		property = url;
		otherProperty = "";
		SaveAppLog.saveVisit(currentActivity, "WebActivity", property,
				otherProperty);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void setCurrentActivity() {
		currentActivity = this;
	}

	public void setView() {
		setContentView(R.layout.web);
	}
}
