/*
 * Shows the page given by the "url" intent extra in a JavaScript-enabled WebView, keeping later
 * link taps inside the same view. A progress dialog opened in onCreate is closed once the chrome
 * client reports 100% progress, which it signals by sending DOWNLOADDATA_COM to handler.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.game.raiders.common.SaveAppLog;
import com.talvelin.game.raiders.g2220.R;

@SuppressLint("JavascriptInterface")
public class GiftWebActivity extends Activity {
	private WebView webview;
	private final static int DOWNLOADDATA_COM=100;
	private final static int DOWNLOADDATA_START=101;
	private ProgressDialog progressDialog;
	private String url;
	private ImageView gameback; 
	private String property;
	private String otherProperty;
	private Activity currentActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setView calls setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView();
        // currentActivity has to be set before showDialog, which calls isFinishing on it.
        setCurrentActivity();
        showDialog();
		webview = (WebView)findViewById(R.id.web);
		url=getIntent().getStringExtra("url");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUserAgentString("android");
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient(){
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
           view.loadUrl(url);
           return true;
           }
        });   
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Progress can reach 100 again on later navigations; cancelling a dialog that is
				// already closed has no effect.
				if (progress == 100) {
					if (handler != null) {
						handler.sendEmptyMessage(DOWNLOADDATA_COM);
					}
				}
				super.onProgressChanged(view, progress);
			}
		});

		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		// The initial scale is a percentage, here 40%, used together with the wide viewport and
		// the built-in zoom controls.
		webview.setInitialScale(40);
		gameback=(ImageView)this.findViewById(R.id.back);
		gameback.setOnClickListener(new OnClickListener(){
		      public void onClick(View v) {
		    	   GiftWebActivity.this.finish();
		      }
		});
		property=url;
		otherProperty="";
		SaveAppLog.saveVisit(currentActivity,"GiftWebActivity",property,otherProperty);
	}
	@Override
	protected void onDestroy() {
		// Dismissed before the activity is destroyed so the dialog's window does not outlive it.
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
		System.gc();
	}
	/**
	 * Created with the instance, before onCreate, so it is non-null whenever the chrome client
	 * reports progress; it is built on the main thread and handles messages there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOADDATA_COM:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			case DOWNLOADDATA_START:
				showDialog();
				break;				
			default:
				break;
			}
		}
	};
	private void showDialog(){
		  progressDialog = new ProgressDialog(this);
		  progressDialog.setMessage("加载中...");
		  if(!currentActivity.isFinishing()){
			  progressDialog.show();
		  }
		  
	  }
	public void setCurrentActivity(){
		  currentActivity=GiftWebActivity.this;
	  }

 public void setView(){		
	setContentView(R.layout.giftweb);			
 }
	
}
