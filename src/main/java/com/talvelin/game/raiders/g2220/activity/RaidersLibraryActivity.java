/*
 * Shows a guide library in two ViewPager tabs, "最热" and "我看过的", linked to a TabPageIndicator. An
 * optional "gameclassname" extra sets the title and is passed to both fragments as an argument.
 * The adapter stores the viewed-list fragment when it creates it, and each selection of the second
 * tab calls getViewedRaidersList on it. Each visit is logged with the class name.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.base.TabPageIndicator;
import com.game.raiders.common.SaveAppLog;

/**
 * 攻略图书馆
 */
public class RaidersLibraryActivity extends FragmentActivity {
	
	/**
	 * The array length sets the page count (2), and each entry is the title of the tab at that
	 * index.
	 */
	private static final String[] TITLE = new String[] { "最热", "我看过的" };

	private ImageView raidersback;
	private ImageView search; // 搜索
	private String gameclassname="";
	/**
	 * Set only when the adapter creates page 1, and null until then, which is why the page
	 * listener checks it.
	 */
	private ViewedRaidersListFragment viewedraiderslistfragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raiderslibrarylist);
	    
		if(getIntent()!=null&&getIntent().getStringExtra("gameclassname")!=null){
			gameclassname=getIntent().getStringExtra("gameclassname");
		}
		
		TextView title = (TextView) findViewById(R.id.showTitle);
		// An empty class name falls back to the generic list title string; otherwise the title is
		// the class name followed by "-攻略库".
		if(gameclassname.equals("")){
			title.setText(getString(R.string.raiderslist));
		}else{
			title.setText(gameclassname+"-"+"攻略库");
		}
		// 绑定搜索点击事件
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), SearchRaidersListActivity.class);
				startActivity(intent);
			}
		});
		
		raidersback=(ImageView)findViewById(R.id.back);
		raidersback.setOnClickListener(new View.OnClickListener() {
			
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
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The viewed list is reloaded each time the second tab is selected.
				if(position==1){
					if(viewedraiderslistfragment!=null){
						viewedraiderslistfragment.getViewedRaidersList();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        });
        SaveAppLog.saveVisit(this, "RaidersLibraryActivity", gameclassname, "");
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
                super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Only positions 0 and 1 create a fragment, which matches getCount() of 2. Each
        	// fragment gets the class name and its position as a string under "arg".
        	Fragment fragment=null;
        	
        	if(position==0){
        		fragment=new HotRaidersListFragment();
        	}else if(position==1){
        		fragment=new ViewedRaidersListFragment();
        		viewedraiderslistfragment=(ViewedRaidersListFragment)fragment;
        	}
        	Bundle args = new Bundle();
            args.putString("gameclassname",gameclassname);
            args.putString("arg", position + "");
            fragment.setArguments(args);
            
            return fragment;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
                // The modulo keeps any position inside TITLE's bounds.
                return TITLE[position % TITLE.length];
        }
        
        @Override
        public int getCount() {
                return TITLE.length;
        }
	}

}
