package com.talvelin.game.raiders.g2220.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.game.raiders.base.TabPageIndicator;

/**
 * 我的游戏: tab 0 lists the installed games that have guides, tab 1 the partner games.
 */
public class MyGameListActivity extends FragmentActivity {

	private static final String[] TITLE = new String[] { "我的游戏", "推荐游戏" };

	private MyGameFragment mygamefragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygamelist);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Back on my games the installed games are scanned again.
				if (position == 0 && mygamefragment != null) {
					mygamefragment.getMyGameList();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				mygamefragment = new MyGameFragment();
				return mygamefragment;
			}
			return new CooperationGameListFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
