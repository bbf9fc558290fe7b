package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.raiders.common.Constant;
import com.game.raiders.common.SaveAppLog;

/**
 * The about page the settings tab opens: the app's name and version, with a back control.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_name)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.about_version)).setText("版本:" + Constant.APPVERSIONCODE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SaveAppLog.saveVisit(this, "AboutActivity", "", "");
	}
}
