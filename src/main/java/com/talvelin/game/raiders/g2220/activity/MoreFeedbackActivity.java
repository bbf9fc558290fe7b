/*
 * Feedback form screen: it reads a suggestion and an optional phone number from two text fields
 * and refuses an empty suggestion with an inline error. Otherwise it hands both to
 * SaveAppLog.saveFeedBack when Tools reports network access, then closes. onCreate fixes the order
 * of setup: the title bar is removed before the layout is set, the layout is set before initPages
 * looks up its views, and currentActivity is set before anything reads it.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;

public class MoreFeedbackActivity extends Activity implements View.OnClickListener{
	private Activity currentActivity;
	private ImageView gameback,phone;
	private TextView more_feedback_submit_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*去掉标题栏*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setView();
		// currentActivity must be assigned here, before any click can reach submitFeedback, which
		// passes it to saveFeedBack.
		setCurrentActivity();
		//设置键盘默认收回
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//解决键盘弹起压缩页面的bug
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initPages runs after setView because its findViewById lookups return null until the
		// layout has been inflated.
		initPages();
		SaveAppLog.saveVisit(this,"MoreFeedbackActivity", "","");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit text view is routed through this listener; the back image closes the
		// activity through its own anonymous listener.
		case R.id.more_feedback_submit_tv:
			submitFeedback();
			break;
		
		default:
			break;
		}
	}
	/**
	 * 初始化页面
	 */
	private void initPages(){
		more_feedback_submit_tv=(TextView)findViewById(R.id.more_feedback_submit_tv);
		more_feedback_submit_tv.setOnClickListener(this);		
		gameback = (ImageView) findViewById(R.id.back);		
		gameback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFeedbackActivity.this.finish();
			}
		});
	}
	/**
	 * finish() is reached whenever the content is non-empty, so with no network the page still
	 * closes, just without the saveFeedBack call.
	 */
	private void submitFeedback(){
		//反馈内容
		String contentStr=((EditText)findViewById(R.id.more_feedback_content_edt)).getText().toString().trim();
		//手机号
		String phoneNumberStr=((EditText)findViewById(R.id.more_feedback_phoneNumber_edt)).getText().toString().trim();
		
		// Both values were trimmed, so input of only spaces, such as "   ", becomes "" and gets
		// the error too; the phone number is never checked and may be passed on empty.
		if (contentStr.equals("")) {
			((EditText)findViewById(R.id.more_feedback_content_edt)).setError("请输入您的建议");
			return;
		}else{
			if (Tools.isAccessNetwork(this)) {
				SaveAppLog.saveFeedBack(currentActivity, contentStr, phoneNumberStr,"");
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	/**提交反馈弹框
	 * @param title
	 * @param message
	 */
	private void showDialog(String title,String message) {
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				finish();														
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		}).create();
		//解决Activity窗口已经消除，但是dialog还占有窗口的错误
		if(!currentActivity.isFinishing()){
			alertDialog.show();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 设置当前类
	 */
	public void setCurrentActivity(){
		currentActivity=this;
	}
	/**
	 * 设置当前页面
	 */
	public void setView(){
		setContentView(R.layout.more_feedback);
	}
}
