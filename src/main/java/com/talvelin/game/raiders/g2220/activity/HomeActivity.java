package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.game.raiders.adapter.HomeFragmentAdapter;

/**
 * The home tab: a pager over the home page fragments.
 */
public class HomeActivity extends Activity {

	private HomeFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		adapter = new HomeFragmentAdapter(this, pager);
		pager.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.onDisplay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.onActivityResult(requestCode, resultCode, data);
	}
}
