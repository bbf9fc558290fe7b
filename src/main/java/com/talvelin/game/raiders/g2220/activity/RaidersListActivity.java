/*
 * Shows one class of a game's guides as two swipeable tabs, the class list and a favorites list,
 * but only when the launching intent carries all four extras: classcode, classname, gamecode and
 * gamename. onCreate copies those extras into fields and fills the shared tab titles. It then
 * connects a ViewPager to a FragmentPagerAdapter and a TabPageIndicator. The adapter gives each
 * tab's fragment the same four values in its arguments, and the activity keeps both fragments in
 * fields, set from getItem or onAttachFragment. Selecting a tab makes its fragment re-read the
 * favorite flags, so the two lists agree.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.base.TabPageIndicator;
import com.game.raiders.common.SaveAppLog;

/**  
 * <p>Title: RaidersListActivity.java</p>  
 * <p>Description:攻略列表 </p>  
 */
public class RaidersListActivity extends FragmentActivity{
	private ImageView gameback;
	private TextView title;
	private String classcode="";
	private String classname="";
	private String gamecode="";
	private String gamename="";
	/**
	 * Static, so every instance shares it; onCreate fills both slots before the adapter reads
	 * them, and its length of two sets the tab count through getCount.
	 */
	private static final String[] TITLE=new String[2];
	private RaidersListFragment raidersListFragment;
	private FavoriteListFragment favoriteListFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raiderslist);
		// If any extra is missing, only the layout is shown: there is no title, back handler,
		// pager or visit log, and the fields keep their empty defaults.
		if(getIntent().getExtras()!=null&&
				getIntent().getExtras().getString("classcode")!=null&&
				getIntent().getExtras().getString("classname")!=null&&
				getIntent().getExtras().getString("gamecode")!=null&&
				getIntent().getExtras().getString("gamename")!=null){
			classcode=getIntent().getExtras().getString("classcode");
			classname=getIntent().getExtras().getString("classname");
			gamecode=getIntent().getExtras().getString("gamecode");
			gamename=getIntent().getExtras().getString("gamename");
			TITLE[0]=classname;
			TITLE[1]="我的收藏";
			gameback=(ImageView)this.findViewById(R.id.back);
			title=(TextView)this.findViewById(R.id.showTitle);
			title.setText(classname);
			gameback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
			ViewPager pager = (ViewPager)findViewById(R.id.pager);
	        pager.setAdapter(adapter);
	        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
	        indicator.setViewPager(pager);
	        // Each tab refreshes its favorite flags when it is selected, so a change made on one
	        // tab shows on the other. Both fragment fields are set in onAttachFragment.
	        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					// Index 0 is the class list; any other index, in practice 1, is the favorites
					// tab.
					if(index==0){
						raidersListFragment.refreshRaidersList();
					}else{
						favoriteListFragment.refreshRaidersList();
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
	        });
	        SaveAppLog.saveVisit(this, "RaidersListActivity", classcode, "");
		}	
	}
	

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments restored after a recreation are attached without getItem.
		if(fragment instanceof RaidersListFragment){
			raidersListFragment=(RaidersListFragment)fragment;
		}else if(fragment instanceof FavoriteListFragment){
			favoriteListFragment=(FavoriteListFragment)fragment;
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
		// System.gc only asks the runtime for a collection, and the runtime may ignore it.
		System.gc();
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 are the only tabs, since getCount returns the title array's length
			// of two.
			Fragment fragment=null;
			if(position==0){
				fragment=new RaidersListFragment();
				raidersListFragment=(RaidersListFragment)fragment;
			}else if(position==1){
				fragment=new FavoriteListFragment();
				favoriteListFragment=(FavoriteListFragment)fragment;
			}
			Bundle args=new Bundle();
			args.putString("classcode", classcode);
			args.putString("classname", classname);
			args.putString("gamecode", gamecode);
			args.putString("gamename", gamename);
			// The tab position is passed as a string, "0" or "1", under the key arg.
			args.putString("arg", position+"");
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array; with two titles, position 3 would give
			// TITLE[1].
			return TITLE[position % TITLE.length];
		}
		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
