/*
 * Hosts the app's five main screens as child activities embedded in one container, switched by a
 * bottom bar of five TextViews. switchActivity restyles the old and new tab, clears the container
 * and adds the window of the chosen child, launched through the LocalActivityManager under a
 * per-tab id. Plain launches open the home tab, and onNewIntent maps named actions to other tabs.
 * Key events are intercepted here: back needs two presses within 2000 ms to quit, and menu toggles
 * a popup menu.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.base.MenuWindow;
import com.game.raiders.store.ShareStoreManager;

public class MainActivityGroup extends ActivityGroup {
	public static int aBottomNavIcons[] = {R.drawable.bottom_nav_icon_index, R.drawable.bottom_nav_icon_category,
		R.drawable.bottom_nav_icon_shopcart, R.drawable.bottom_nav_icon_usercenter, R.drawable.bottom_nav_icon_setting};
	private static int aBottomNavHLIcons[] = {R.drawable.bottom_nav_icon_index_hl, R.drawable.bottom_nav_icon_category_hl,
		R.drawable.bottom_nav_icon_shopcart_hl, R.drawable.bottom_nav_icon_usercenter_hl, R.drawable.bottom_nav_icon_setting_hl};

	public static final int NO_NETWORK = 0;
	public static final int WIFI = 1;
	public static final int WAP = 2;
	public static final int GPRS = 3;

	/**
	 * These indexes select both the TextView in bottomNavigate and the activity class in
	 * mTabClassArray, so the two orders must match.
	 */
	private final int NAVIGATOR_HOME = 0;
	private final int NAVIGATOR_RECOMMEND_RAIDERS = 1;
	private final int NAVIGATOR_MYGAMELIST = 2;
	private final int NAVIGATOR_FAVORITE_RAIDERSLIST = 3;
	private final int NAVIGATOR_SETTING = 4;

	private LinearLayout container;
	private TextView[] bottomNavigate;

	private Context mContext;
	/**
	 * Order fixes what each tab opens: 0 HomeActivity, 1 RaidersClassActivity, 2
	 * MyGameListActivity, 3 FavoriteRaidersListActivity, 4 CommentActivity.
	 */
	public static Class[] mTabClassArray = {HomeActivity.class,RaidersClassActivity.class,MyGameListActivity.class,
		FavoriteRaidersListActivity.class,CommentActivity.class};
	/**
	 * -1 means no tab has been selected yet, which lets the first switch skip un-highlighting a
	 * previous tab.
	 */
	private int currentTabIndex = -1;
	private PopupWindow menuWindow;

	private boolean isReallyExit = false;
	
	private int OVERTIME = 3000;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bottom_nav_tab_layout);
		// Set before startGuideActivity, which reads the settings store through this context.
		mContext = this;
		startGuideActivity();
		init();
	}


	private void startGuideActivity() {
		// 只读取首次启动标志，不显示引导页
		ShareStoreManager.getSettingSharedStore(mContext).getBoolean("firstRun", true);
	}

	private void init(){
		container = (LinearLayout) findViewById(R.id.container_layout);
		// Every slot must be filled, because the loop below calls setOnClickListener on all five
		// entries.
		bottomNavigate = new TextView[5];
		bottomNavigate[NAVIGATOR_HOME] = (TextView) findViewById(R.id.bottom_nav_home);
		bottomNavigate[NAVIGATOR_RECOMMEND_RAIDERS] = (TextView) findViewById(R.id.bottom_nav_re);
		bottomNavigate[NAVIGATOR_FAVORITE_RAIDERSLIST] = (TextView) findViewById(R.id.bottom_nav_favoriteraiderslist);
		bottomNavigate[NAVIGATOR_MYGAMELIST] = (TextView) findViewById(R.id.bottom_nav_mygamelist);
		bottomNavigate[NAVIGATOR_SETTING] = (TextView) findViewById(R.id.bottom_nav_setting);
		View.OnClickListener navigateClickListener = getNavigateClickListener();
		for (TextView tv : bottomNavigate) {
			tv.setOnClickListener(navigateClickListener);
		}
		String action = getIntent().getAction();
		// A launch that carries an action selects no tab here.
		if(action==null){
			switchActivity(NAVIGATOR_HOME);
		}
	}

	private void switchActivity(int index) {
		switchActivity(index, 0, null);
	}

	private void switchActivity(int index, int initPosition) {
		switchActivity(index, initPosition, null);
	}

	private void switchActivity(int index, Uri data) {
		switchActivity(index, 0, data);
	}

	private void switchActivity(int index, int initPosition, Uri data) {

		// Out-of-range indexes are ignored and leave the current tab unchanged.
		if (index < 0 || index >= mTabClassArray.length) {
			return;
		}
		// Restores the normal colour and background on the tab being left.
		if(currentTabIndex != -1){
			TextView tv = bottomNavigate[currentTabIndex];
			tv.setTextColor(getResources().getColor(R.color.bottom_nav_text));
			tv.setBackgroundResource(R.drawable.bottom_nav_background_drawable);
		}
		currentTabIndex = index;
		// Only one child window is shown at a time, so the previous one is removed before the new
		// one is added.
		container.removeAllViews();
		TextView tv = bottomNavigate[currentTabIndex];
		tv.setTextColor(getResources().getColor(R.color.bottom_nav_text_pressed));
		tv.setBackgroundResource(R.drawable.bottom_nav_background_drawable_hl);
		LinearLayout.LayoutParams childparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		Intent intent = new Intent(this, mTabClassArray[index]);
		// tab_position is sent only when it is nonzero, so a receiving activity sees 0 as the
		// default.
		if (initPosition != 0) {
			intent.putExtra("tab_position", initPosition);
		}
		if (data != null) {
			intent.setData(data);
		}
		// One id per tab, e.g. index 2 gives "2 subactivity", so each tab is always started under
		// the same name.
		String name = index + " subactivity";
		Window subActivity = getLocalActivityManager().startActivity(name,
				intent);
		// The child's decor view fills the container through the FILL_PARENT params built above.
		container.addView(subActivity.getDecorView(), childparams);
	}


	private View.OnClickListener getNavigateClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.bottom_nav_home:
					switchActivity(NAVIGATOR_HOME);
					break;
				case R.id.bottom_nav_re:
					switchActivity(NAVIGATOR_RECOMMEND_RAIDERS);
					break;
				case R.id.bottom_nav_favoriteraiderslist:
					switchActivity(NAVIGATOR_FAVORITE_RAIDERSLIST);
					break;
				case R.id.bottom_nav_mygamelist:
					switchActivity(NAVIGATOR_MYGAMELIST);
					break;
				case R.id.bottom_nav_setting:
					switchActivity(NAVIGATOR_SETTING);
					break;
				}
			}
		};
	}


	/**
	 * 退出
	 */
	private void exit() {
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// A back key-down goes to onBackPressed, and the event is reported as handled without
		// reaching super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 拦截返回事件
			onBackPressed();

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// A menu key-up is routed to onKeyUp, which toggles the popup, and is reported as
			// handled.
			onKeyUp(KeyEvent.KEYCODE_MENU, event);

		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// A second menu press closes an open popup; otherwise a new menu is built and shown at
			// the bottom of the window.
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			} else {
				menuWindow = MenuWindow.getMenu(this);
				menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Example: a press at time t shows the toast and stores t; another press at t+1500 ends
		// the process, while one at t+2500 shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast t = Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			exitTime = System.currentTimeMillis();
		}else {
			finish();
			System.exit(0);
		}
	}
	/**
	 * 控制Activity从这边跳转
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Null action opens home, and the three named actions open their tabs; the setting tab has
		// no action, and unknown actions do nothing.
		String action = intent.getAction();
		if(action==null){
			switchActivity(NAVIGATOR_HOME);
		}else if (action.equals("NAVIGATOR_RECOMMEND_RAIDERS")) {
			switchActivity(NAVIGATOR_RECOMMEND_RAIDERS);
		} else if (action.equals("NAVIGATOR_MYGAMELIST")) {
			switchActivity(NAVIGATOR_MYGAMELIST);
		} else if (action.equals("NAVIGATOR_FAVORITE_RAIDERSLIST")) {
			switchActivity(NAVIGATOR_FAVORITE_RAIDERSLIST);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before the activity goes away, ignoring any exception, and drops the
		// reference.
		if (menuWindow != null) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
			}
			menuWindow = null;
		}
		super.onDestroy();
	}

}
