/*
 * Shows two overlay windows above other apps through the system WindowManager: a small floating
 * view, and a full-screen panel for browsing guide categories, paged guide lists from the server,
 * favorites, viewing history and one entry in a WebView. All state is static, so there is at most
 * one small and one big window per process. The views, list, page counters and current fetch are
 * shared by the click listeners and the background task. Both create methods do nothing until
 * setGamecode stores a non-empty code. Closing the panel slides it up, and its listener removes it
 * and, unless the temporary-close flag is set, restores the small window.
 */
package com.game.raiders.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.game.raiders.adapter.FloatClassListViewAdapter;
import com.game.raiders.adapter.FloatRaidersListAdapter;
import com.game.raiders.bll.RaidersListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersClassEntity;
import com.game.raiders.entity.GameRaidersEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWindowManager {
	/**
	 * 小悬浮窗View的实例
	 */
	private static FloatWindowSmallView smallWindow;
	
	/**
	 * Flag toggled by the service button in the big window: 0 lets the small window come back when
	 * the panel closes, 1 keeps it hidden.
	 */
	private static int is_Temp_Close = 0;

	/**
	 * 小悬浮窗View的参数
	 */
	private static LayoutParams smallWindowParams;

	/**
	 * 大悬浮窗View的实例
	 */
	private static View bigWindow = null;
	
	/**
	 * 大悬浮窗mainWindow的实例
	 */
	private static View mainWindow = null;
	
	/**
	 * Root of the panel that the slide-in and slide-out animations move; bigWindow itself stays in
	 * place.
	 */
	private static View fatherRelativeLayout = null;

	/**
	 * 大悬浮窗View的参数
	 */
	private static LayoutParams bigWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;
	
	/**
	 * List adapter; rebuilt when the list restarts from page 1, favorites or history, and only
	 * notified when later pages are appended.
	 */
	private static FloatRaidersListAdapter adapter;
	
	/**
	 * Context from the latest createBigWindow call, used by the animation listener and the
	 * background task, which have no context of their own.
	 */
	private static Context ctx;
	
	private static ListView listview;
	
	private static WebView webview;
	
	/**
	 * Backing list for listview, shared with the adapter and refilled in place by the click
	 * handlers and onProgressUpdate.
	 */
	private static ArrayList<GameRaidersEntity> allList;
	
	/**
	 * One-based index of the last page requested for classcode.
	 */
	private static int pageindex = 1;
	
	/**
	 * Page total reported by the last response; 0 means unknown and stops onScroll from requesting
	 * more pages.
	 */
	private static int pagecount = 0;
	
	/**
	 * False from onPreExecute until onPostExecute of a fetch, so reaching the list bottom
	 * meanwhile does not request another page.
	 */
	private static boolean isRefersh = true;
	
	/**
	 * Most recent fetch, cancelled before a new one starts or when favorites or history replace
	 * the list.
	 */
	private static downloadRaidersListTask raiderslistTask;
	
	private static String classcode = "";
	
	private static String gamecode;
	
	private static ArrayList<GameRaidersClassEntity> raidersClassList;
	
	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的最右部偏下。
	 */
	public static void createSmallWindow(Context context) {
		// Without a game code the call is ignored, so setGamecode must run first.
		if(gamecode != null && gamecode.length() >0){
			WindowManager windowManager = MyWindowManager.getWindowManager(context);
			 int screenWidth = windowManager.getDefaultDisplay().getWidth();
			 int screenHeight = windowManager.getDefaultDisplay().getHeight();
				
				// Only one small view exists at a time; its params are built once and kept, so
				// later creations reuse the same object with its current values.
				if (smallWindow == null) {
					smallWindow = new FloatWindowSmallView(context);
					if (smallWindowParams == null) {
						smallWindowParams = new LayoutParams();
						smallWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
						smallWindowParams.format = PixelFormat.RGBA_8888;
						smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
								| LayoutParams.FLAG_NOT_FOCUSABLE;
						smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
						smallWindowParams.width = FloatWindowSmallView.windowViewWidth;
						smallWindowParams.height = FloatWindowSmallView.windowViewHeight;
						// With LEFT|TOP gravity x and y are offsets from the top-left corner, so
						// on a 1080x1920 display the window starts at x=1080, y=960: the right
						// edge, halfway down.
						smallWindowParams.x = screenWidth;
						smallWindowParams.y = screenHeight / 2;
					}
					smallWindow.setParams(smallWindowParams);
					windowManager.addView(smallWindow, smallWindowParams);
				}
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void removeSmallWindow(Context context) {
		// Clearing the reference lets createSmallWindow build a fresh view next time.
		if (smallWindow != null) {
			WindowManager windowManager = MyWindowManager
					.getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
		}
	}

	/**
	 * 创建一个大悬浮窗。位置为屏幕正中间。
	 */
	public static void createBigWindow(final Context context) {
		if(gamecode != null && gamecode.length() >0){
			// Stored before anything else so the listeners, animations and fetch task use this
			// context.
			ctx = context;
			final WindowManager windowManager = MyWindowManager
					.getWindowManager(context);
			// Views and listeners are built only when no panel exists; if one is already shown,
			// only the slide-in and visit log below run again.
			if (bigWindow == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				bigWindow = inflater.inflate(R.layout.float_window_big, null);
				bigWindow.setFocusableInTouchMode(true);
				bigWindowParams = new LayoutParams();
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.CENTER;
				
				int screenWidth = windowManager.getDefaultDisplay().getWidth();
				int screenHeight = windowManager.getDefaultDisplay().getHeight();
				
				// The panel covers the whole display; with no FLAG_NOT_FOCUSABLE it can take key
				// focus, unlike the small window.
				bigWindowParams.width = screenWidth;
				bigWindowParams.height = screenHeight;
				bigWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
				bigWindowParams.flags = LayoutParams.FLAG_DISMISS_KEYGUARD;
				
				fatherRelativeLayout = bigWindow.findViewById(R.id.FatherRelativeLayout);
				
				mainWindow = bigWindow.findViewById(R.id.MainFrameLayout);
				
				RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) mainWindow
						.getLayoutParams();
				GridView classgridview = (GridView)bigWindow.findViewById(R.id.raidersgridview);
				
				// Portrait uses full width; landscape uses 80% centred, e.g. 1920 wide gives width
				// 1536 and leftMargin (1920-1536)/2 = 192. Height is 85% in both cases.
				if(bigWindowParams.width < bigWindowParams.height){ //竖屏
					localLayoutParams.width = bigWindowParams.width;
				}else{
					localLayoutParams.width = (int)(bigWindowParams.width*0.8);
					localLayoutParams.leftMargin = (bigWindowParams.width - localLayoutParams.width)/2;
				}
				localLayoutParams.height = (int)(bigWindowParams.height * 0.85);
				localLayoutParams.topMargin = 0;
				mainWindow.setLayoutParams(localLayoutParams);
				
				// The category grid gets a fixed height large enough for every row of two cells,
				// so it lays out fully inside the surrounding ScrollView.
				if(raidersClassList != null && raidersClassList.size() > 0){
					// 两列网格所需的行数
					int horizontalline= raidersClassList.size()/2 + raidersClassList.size()%2;
					
					float density = Tools.getScreenResolution(context).density;
					
					if(bigWindowParams.width < bigWindowParams.height){ //竖屏
						LinearLayout.LayoutParams list_param = (LinearLayout.LayoutParams) classgridview.getLayoutParams();
						int ww= localLayoutParams.width;
						// Row height is half the width less 20dp padding, scaled by 143/214, plus
						// 10dp, then truncated and multiplied by rows. For ww=1080, density 3:
						// (1080-60)/2=510, 510*143/214≈340.8, +30 → 370; five classes give 3 rows
						// → 1110 px.
						list_param.height = (int)(((ww-20*density)/2*143/214 +10*density))*horizontalline;
						classgridview.setLayoutParams(list_param);
						classgridview.setPadding((int)(3*density),0,(int)(3*density),0);
					}else{
						LinearLayout.LayoutParams list_param = (LinearLayout.LayoutParams) classgridview.getLayoutParams();
						int ww= localLayoutParams.width;
						// Landscape subtracts 160dp instead of 20dp and sets no side padding.
						list_param.height = (int)(((ww-160*density)/2*143/214 +10*density))*horizontalline;
						classgridview.setLayoutParams(list_param);
					}
					
					FloatClassListViewAdapter raideradapter = new FloatClassListViewAdapter(context,raidersClassList, Tools.getScreenResolution(context));
					classgridview.setAdapter(raideradapter);
				}

				final LinearLayout set_linearlayout = (LinearLayout)bigWindow.findViewById(R.id.set_linearlayout);
				final RelativeLayout top_relative = (RelativeLayout)bigWindow.findViewById(R.id.top);
				final ScrollView scroll = (ScrollView)bigWindow.findViewById(R.id.scro);
				listview = (ListView)bigWindow.findViewById(R.id.floatraiderslist);
				listview.setVisibility(View.GONE);
				
				webview = (WebView)bigWindow.findViewById(R.id.webcontent);
				webview.setVisibility(View.GONE);
				
				RelativeLayout collect_relativeLayout = (RelativeLayout)bigWindow.findViewById(R.id.collect_relativeLayout);
				RelativeLayout scan_history_relativeLayout = (RelativeLayout)bigWindow.findViewById(R.id.scan_history_relativeLayout);
				
				final ImageView float_set = (ImageView)bigWindow.findViewById(R.id.float_set);
				final ImageView back = (ImageView)bigWindow.findViewById(R.id.float_back);
				
				final ImageView raiders_service_button = (ImageView)bigWindow.findViewById(R.id.raiders_service_button);
				// The tag holds the drawable id that stands for the current state and mirrors
				// is_Temp_Close; the background is not set here.
				if(getIs_Temp_Close() == 0)
					raiders_service_button.setTag(R.drawable.img_shezhi);
				else
					raiders_service_button.setTag(R.drawable.img_shezhi_close);
				raiders_service_button.setOnTouchListener(new OnTouchListener(){
					public boolean onTouch(View v, MotionEvent event)
					{
						// Each touch event received flips tag, background and flag; returning
						// false leaves the event unconsumed.
						int id = Integer.parseInt(raiders_service_button.getTag().toString());
						if(id == R.drawable.img_shezhi){
							raiders_service_button.setBackgroundResource(R.drawable.img_shezhi_close);
							raiders_service_button.setTag(R.drawable.img_shezhi_close);
							setIs_Temp_Close(1);
						}
						else{
							raiders_service_button.setBackgroundResource(R.drawable.img_shezhi);
							raiders_service_button.setTag(R.drawable.img_shezhi);
							setIs_Temp_Close(0);
						}
						
						return false;
					}
				});
						

				// Settings replace the category scroll and header, with back shown to return.
				float_set.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						scroll.setVisibility(View.GONE);
						top_relative.setVisibility(View.GONE);
						set_linearlayout.setVisibility(View.VISIBLE);
						
						back.setVisibility(View.VISIBLE);
						SaveAppLog.saveVisit(context, "MyWindowManager", "", "float_set");
					}
				});

				back.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Back has three cases: from the list it returns to the categories; from
						// settings it returns to categories and header; otherwise an entry is open
						// in the WebView, which is cleared and the list shown again.
						if(listview.getVisibility() == View.VISIBLE){
							back.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
							webview.setVisibility(View.GONE);
							
							float_set.setVisibility(View.VISIBLE);
							set_linearlayout.setVisibility(View.GONE);
							scroll.setVisibility(View.VISIBLE);
						}else if(set_linearlayout.getVisibility() == View.VISIBLE){
							back.setVisibility(View.GONE);
							set_linearlayout.setVisibility(View.GONE);
							scroll.setVisibility(View.VISIBLE);
							top_relative.setVisibility(View.VISIBLE);
						}else{
							listview.setVisibility(View.VISIBLE);
							webview.clearView();
							webview.setVisibility(View.GONE);
							scroll.setVisibility(View.GONE);
							
							back.setVisibility(View.VISIBLE);
							float_set.setVisibility(View.GONE);
							set_linearlayout.setVisibility(View.GONE);
						}
					}
				});

				
				// Created once per panel build; every later list change reuses this instance.
				allList = new ArrayList<GameRaidersEntity>();
				
				classgridview.setOnItemClickListener(new OnItemClickListener(){
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							scroll.setVisibility(View.GONE);
							webview.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							
							back.setVisibility(View.VISIBLE);
							float_set.setVisibility(View.GONE);
							
							// A new category restarts paging at page 1 with an empty list;
							// searchData cancels any earlier fetch so its rows are not appended
							// here.
							allList.clear();
							
							pageindex = 1;
							pagecount = 0;
							
							// position indexes raidersClassList, the same list given to the grid
							// adapter.
							classcode = raidersClassList.get(position).getClassCode();
							Map<String, String> map = new HashMap<String, String>();
							map.put("pageindex", pageindex+ "");
							map.put("classcode", classcode);
							MyWindowManager.searchData(map);
							SaveAppLog.saveVisit(context, "MyWindowManager", classcode, "");
						}
				});
				
				
				
				listview.setOnItemClickListener(new OnItemClickListener(){
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						scroll.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
						webview.setVisibility(View.VISIBLE);
						// position indexes allList because the list adapter is built on it; the
						// entry id forms the detail URL and is recorded in viewed history.
						webview.loadUrl(AccessServer.getContentHost()+"/Raiders/ViewRaiders?id="+allList.get(position).getId());
						
						Tools.saveViewedRaiders(context, gamecode, allList.get(position).getId(), allList.get(position).getTitle());
						
						SaveAppLog.saveVisit(context, "MyWindowManager", allList.get(position).getId(), "float_raidersdetail");
					}
				});
				
				listview.setOnScrollListener(new OnScrollListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState){}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount)
					{
						// Paging needs a known page total, a page not yet the last, the last row
						// visible and no fetch running. With pagecount 3 and pageindex 1, reaching
						// the bottom asks for page 2; at pageindex 3 nothing happens.
						if(pagecount != 0 && pageindex != pagecount)
						{
							if ((firstVisibleItem + visibleItemCount == totalItemCount) && 
								isRefersh && pageindex < pagecount)
							{
								// Incremented before the fetch; onProgressUpdate reads it to
								// append rather than build a new adapter.
								pageindex = (pageindex + 1);
								Map<String, String> map = new HashMap<String, String>();
								map.put("pageindex", pageindex+ "");
								map.put("classcode", classcode);
								MyWindowManager.searchData(map);
							}
						}
					}
				});
				
				ImageView close = (ImageView) bigWindow.findViewById(R.id.float_close);
				close.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Slides the panel up by its height plus 100 px; the panel is removed by
						// the animation listener, not here.
						MyWindowManager.translateOutAnimation(fatherRelativeLayout, (int)(bigWindowParams.height * 0.85));
					}
				});
				
				collect_relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						scroll.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						
						back.setVisibility(View.VISIBLE);
						float_set.setVisibility(View.GONE);
						
						// Favorites are read locally; pagecount 0 stops onScroll from paging, and
						// cancelling the fetch keeps a server page from being mixed in.
						pageindex = 1;
						pagecount = 0;
						
						if(raiderslistTask != null)
							raiderslistTask.cancel(false);
						allList.clear();
						allList.addAll(Tools.getFavoritedRaidersList(ctx, gamecode));
						
						if(adapter != null)
							adapter = null;
						adapter = new FloatRaidersListAdapter(ctx, allList, gamecode);
						listview.setAdapter(adapter);
						
						SaveAppLog.saveVisit(context, "MyWindowManager", "", "float_collection");
					}
				});
				
				scan_history_relativeLayout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						scroll.setVisibility(View.GONE);
						webview.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						
						back.setVisibility(View.VISIBLE);
						float_set.setVisibility(View.GONE);
						
						if(raiderslistTask != null)
							raiderslistTask.cancel(false);
						allList.clear();
						Map<String, String> map = Tools.getFavoritedRaidersMap(ctx, gamecode);
						
						ArrayList<GameRaidersEntity> tmplist = new ArrayList<GameRaidersEntity>();
						// History entries get their favorited mark from the same id lookup in the
						// favorites map that fetched pages use.
						for(GameRaidersEntity raiders : Tools.getViewedRaidersList(ctx, gamecode)){
							if(map.containsKey(raiders.getId()))
								raiders.setIsFavorited(1);
							else
								raiders.setIsFavorited(0);
							tmplist.add(raiders);
						}
						
						allList.addAll(tmplist);
						
						if(adapter != null)
							adapter = null;
						pageindex = 1;
						pagecount = 0;
						adapter = new FloatRaidersListAdapter(ctx, allList,gamecode);
						listview.setAdapter(adapter);
						
						SaveAppLog.saveVisit(context, "MyWindowManager", "", "float_history");
					}
				});
				
				// Back starts hidden while the category scroll is the visible view.
				if(scroll.getVisibility() == View.VISIBLE)
					back.setVisibility(View.GONE);
				
				// Consuming ACTION_DOWN makes these views receive the rest of the gesture, so
				// touches no child handles stop here.
				bigWindow.setOnTouchListener(new OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							return true;
						return false;
					}
				});
				
				mainWindow.setOnTouchListener(new OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							return true;
						return false;
					}
				});
				
				// Added only after every listener is attached.
				windowManager.addView(bigWindow, bigWindowParams);
				
				
			}
			// Runs on every call, also when the panel already existed.
			translateInAnimation(fatherRelativeLayout, (int)(bigWindowParams.height * 0.85));
			SaveAppLog.saveVisit(context, "MyWindowManager", gamecode, "");
		}	
	}

	/**
	 * 将大悬浮窗从屏幕上移除。
	 */
	public static void removeBigWindow(Context context) {
		// Clearing the reference makes the next createBigWindow rebuild all views and listeners
		// and a new allList.
		if (bigWindow != null) {
			WindowManager windowManager = MyWindowManager
					.getWindowManager(context);
			windowManager.removeView(bigWindow);
			bigWindow = null;
		}
	}

	/**
	 * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		// Based only on the stored references, not on what is actually visible.
		return smallWindow != null || bigWindow != null;
	}

	/**
	 * 是否有小悬浮窗显示在屏幕上。
	 * 
	 * @return 有小悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isSmallWindowShowing() {
		return smallWindow != null;
	}

	/**
	 * 是否有大悬浮窗显示在屏幕上。
	 * 
	 * @return 有大悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isBigWindowShowing() {
		return bigWindow != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Cached from the first context passed in; later calls ignore their context.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	
	/**
	 * Must be non-empty before either window can be created; also the key for favorites and
	 * viewing history.
	 */
	public static void setGamecode(String gamecode){
		MyWindowManager.gamecode = gamecode;
	}
	
	public static String getGamecode(){
		return MyWindowManager.gamecode;
	}
	
	/**
	 * Stored by reference; the grid adapter and the category click handler both index this list.
	 */
	public static void setRaidersClassList(ArrayList<GameRaidersClassEntity> raidersClassList){
		MyWindowManager.raidersClassList = raidersClassList;
	}
	
	public static ArrayList<GameRaidersClassEntity> getRaidersClassList(){
		return MyWindowManager.raidersClassList;
	}
	
	/**
	 * True when the viewed-entries store holds a non-empty string under the current gamecode.
	 */
	public static boolean isViewedRaiders(Context context){
		SharedStore rs = ShareStoreManager.getSettingSharedStore(context, "viewed_raiders_detail");
		String ids = rs.getString(gamecode , "");
		if (ids.length() == 0) {
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Same check against the favorites store.
	 */
	public static boolean isFavoritedRaiders(Context context){
		SharedStore rs = ShareStoreManager.getSettingSharedStore(context, "favorited_raiders_detail");
		String ids = rs.getString(gamecode , "");
		if (ids.length() == 0) {
			return false;
		}else{
			return true;
		}
	}
	
	private static void translateInAnimation(View view,int height)
	{
		AnimationSet animationset = new AnimationSet(true);
		// Starts height+200 px above its place and ends at its layout position, e.g. 1632 px tall
		// (0.85 of 1920) starts 1832 px up; fillAfter keeps the end state.
		TranslateAnimation translate = new TranslateAnimation(0, 0, -200 -height, 0);
		animationset.setDuration(500);
		animationset.setFillAfter(true);
		animationset.addAnimation(translate);
		view.startAnimation(animationset);
	}
	
	private static void translateOutAnimation(View view,int height)
	{
		AnimationSet animationset = new AnimationSet(true);
		// Moves from the layout position to height+100 px above it; fillAfter keeps it there until
		// the window is removed.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -100 -height);
		animationset.setDuration(500);
		animationset.setFillAfter(true);
		animationset.addAnimation(translate);
		view.startAnimation(animationset);
		// The listener removes the big window and, when the flag is 0, recreates the small one,
		// using the stored ctx.
		translate.setAnimationListener(new AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				MyWindowManager.removeBigWindow(ctx);
				
				if(getIs_Temp_Close() == 0)
					MyWindowManager.createSmallWindow(ctx);
			}
			
			public void onAnimationRepeat(Animation animation){}
			
			public void onAnimationStart(Animation animation){}
		});
	}
	
	private static void searchData(Map<String, String> map)
	  {
	    isRefersh = true;
	    // Only one fetch runs at a time. A task still pending or running is cancelled, so it adds
	    // nothing to the list the caller has just cleared for this request.
	    if (raiderslistTask != null)
	      raiderslistTask.cancel(false);
	    // A new task is made each time because an AsyncTask instance can run only once.
	    MyWindowManager.raiderslistTask = new downloadRaidersListTask();
	    MyWindowManager.raiderslistTask.execute(map);
	  }
	
	public static void setIs_Temp_Close(int is_temp_close)
	{
		is_Temp_Close = is_temp_close;
	}
	
	public static int getIs_Temp_Close()
	{
		return is_Temp_Close;
	}
	
	/**
	 * Fetches one page of guides: onPreExecute blocks paging, doInBackground calls the server,
	 * onProgressUpdate merges rows into allList on the UI thread, and onPostExecute allows paging
	 * again.
	 */
	static class downloadRaidersListTask extends AsyncTask<Map<String, String>, RaidersListAnalysis, RaidersListAnalysis>
	{
		protected void onPreExecute()
	    {
	      isRefersh = false;
	      super.onPreExecute();
	    }
		
		protected RaidersListAnalysis doInBackground(Map<String, String>... params)
	    {
			RaidersListAnalysis raiderslist = new RaidersListAnalysis();
			// Without network, or with no response, an empty result returns and no progress is
			// published, so the list is left unchanged.
			if (Tools.isAccessNetwork(ctx))
			{
				JSONObject jsonObject = AccessServer.get(ctx, params[0], "getRaidersList");
				if (jsonObject != null)
				{
					raiderslist.parse(jsonObject);

					// Rows reach the list only through publishProgress when the result code is
					// "1"; onPostExecute does not touch them.
					if (raiderslist.getResult().equals("1"))
						publishProgress(raiderslist);
				}
			}
			return raiderslist;
	    }
		
	    protected void onProgressUpdate(RaidersListAnalysis... values)
	    {
	      if (values.length > 0)
	        if (values[0] != null)
	        {
	          // An empty page shows a toast and leaves pagecount as it was.
	          if (values[0].getRaiderslist().size() != 0)
	          {
	        	// Each fetched row is marked favorited when its id is in the stored favorites map.
	        	Map<String, String> map = Tools.getFavoritedRaidersMap(ctx, gamecode);
				
				ArrayList<GameRaidersEntity> tmplist = new ArrayList<GameRaidersEntity>();
				for(GameRaidersEntity raiders : values[0].getRaiderslist()){
					if(map.containsKey(raiders.getId()))
						raiders.setIsFavorited(1);
					else
						raiders.setIsFavorited(0);
					tmplist.add(raiders);
				}
				
				allList.addAll(tmplist);
				
	            // Taken from every response, so the latest reply sets the page limit.
	            pagecount = values[0].getPageCount();
	            // Page 1 gets a new adapter on the freshly cleared list; later pages only notify
	            // the existing adapter.
	            if (pageindex == 1)
	            {
	              adapter = new FloatRaidersListAdapter(ctx, allList, gamecode);
	              listview.setAdapter(adapter);
	            }
	            else
	            {
	              if (adapter != null)
	                adapter.notifyDataSetChanged();
	            }
	          }
	          else
	          {
	            Toast.makeText(ctx, "很抱歉,暂时没有该类目文章.", Toast.LENGTH_SHORT).show();
	          }
	        }
	        else if (values[0] == null)
	        {
	          pageindex = 1;
	          pagecount = 0;
	        }
	    }
	    
	    protected void onPostExecute(RaidersListAnalysis result)
	    {
	      // Re-enables scroll paging once the fetch has finished.
	      isRefersh = true;
	      super.onPostExecute(result);
	    }
	}
}
