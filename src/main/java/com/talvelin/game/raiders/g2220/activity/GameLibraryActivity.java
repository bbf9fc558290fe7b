package com.talvelin.game.raiders.g2220.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.raiders.base.TabPageIndicator;
import com.game.raiders.common.SaveAppLog;

/**
 * 游戏库: the games of one game class (extra gameclassname), the game counterpart of RaidersLibraryActivity.
 */
public class GameLibraryActivity extends FragmentActivity {

	private static final String[] TITLE = new String[] { "最热" };

	private String gameclassname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raiderslibrarylist);

		if (getIntent() != null && getIntent().getStringExtra("gameclassname") != null) {
			gameclassname = getIntent().getStringExtra("gameclassname");
		}
		TextView title = (TextView) findViewById(R.id.showTitle);
		title.setText(gameclassname.equals("") ? "游戏库" : gameclassname + "-游戏库");
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SearchGameListActivity.class));
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new HotGameListFragment();
				Bundle args = new Bundle();
				args.putString("gameclassname", gameclassname);
				args.putString("arg", position + "");
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLE[position];
			}

			@Override
			public int getCount() {
				return TITLE.length;
			}
		});
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
		SaveAppLog.saveVisit(this, "GameLibraryActivity", gameclassname, "");
	}
}
