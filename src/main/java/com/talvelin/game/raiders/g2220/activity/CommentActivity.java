/*
 * Shows a settings-style "more" screen. Its title is built from the stored attr_name setting, two
 * rows open the feedback and about screens, and an icon toggles a push-notification flag. initData
 * must run before any click, because it binds the views, opens the "user" preferences and loads
 * the receivePush value that onClick reads and writes.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

public class CommentActivity extends Activity implements View.OnClickListener{
	private TextView attr_name;
	private RelativeLayout about_more;
	private RelativeLayout feedback_more;
	private ImageView push_more_button;
	/**
	 * 1 means pushes are on and 0 means off; it mirrors the "receivepush" preference so onClick
	 * can flip it without rereading storage.
	 */
	private int receivePush = 1;
	private SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		attr_name=(TextView) this.findViewById(R.id.showTitle);
		SharedStore sharestore=ShareStoreManager.getSettingSharedStore(getApplicationContext());
		// A missing attr_name falls back to an empty string, so the title is then just the fixed
		// suffix.
		attr_name.setText(sharestore.getString("attr_name","")+"更多");
		initData();
		SaveAppLog.saveVisit(this, "CommentActivity", "", "");
	}

	private void initData() {
		about_more = (RelativeLayout) this.findViewById(R.id.about_more);
		about_more.setOnClickListener(this);
		feedback_more = (RelativeLayout) this.findViewById(R.id.feedback_more);
		feedback_more.setOnClickListener(this);
		push_more_button = (ImageView) this.findViewById(R.id.push_more_button);
		push_more_button.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Defaults to 1, so a fresh install starts with pushes enabled and shows the img_shezhi
		// icon.
		receivePush = sharedPreferences.getInt("receivepush", 1);
		if (receivePush == 1) {
			push_more_button.setBackgroundResource(R.drawable.img_shezhi);
		}else {
			push_more_button.setBackgroundResource(R.drawable.img_shezhi_close);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_more:
			startActivityForResult(new Intent(this, MoreFeedbackActivity.class), 0);
			break;
		case R.id.about_more:
			startActivityForResult(new Intent(this, AboutActivity.class), 0);
			break;
		case R.id.push_more_button:
			// Flips the flag, swaps the icon and persists the new value with commit, which writes
			// synchronously, so the icon, the field and the stored preference stay in step.
			if (receivePush == 1) {
				push_more_button.setBackgroundResource(R.drawable.img_shezhi_close);
				receivePush = 0;
				sharedPreferences.edit().putInt("receivepush", 0).commit();				
			}else {
				push_more_button.setBackgroundResource(R.drawable.img_shezhi);
				receivePush = 1;
				sharedPreferences.edit().putInt("receivepush", 1).commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
}
