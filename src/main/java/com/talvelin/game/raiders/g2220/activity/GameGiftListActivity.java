/*
 * Shows a paged list of gifts for the class id passed in the launching Intent, appending each page
 * to one shared list. Scrolling to the bottom requests the next page. pageindex, pagecount and
 * isRefersh are shared by the scroll listener, searchData and the AsyncTask callbacks, which all
 * run on the UI thread except doInBackground. Tapping an item opens GiftDetailActivity with that
 * gift's id.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.raiders.adapter.GiftGameListAdapter;
import com.game.raiders.bll.GiftGameListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GiftEntity;
import com.talvelin.game.raiders.g2220.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
* @ClassName: GameGiftListActivity
* @Description: 游戏礼包列表类
 */
public class GameGiftListActivity extends Activity{
	private ImageView gameback;
	private TextView showTitle;//显示的标题
	private ListView listview;
	private ImageView btnsearch;//搜索
	/**
	 * Advanced before each next-page request and moved back in onPostExecute when that request
	 * fails.
	 */
	private int pageindex = 1;//页码
	/**
	 * Stays 0 until a page arrives; while it is 0 the scroll listener does not request anything.
	 */
	private int pagecount = 0;//总页码
	private GiftGameListAdapter adapter;//适配器
	/**
	 * The adapter is built over this same list, so appending to it and calling
	 * notifyDataSetChanged is enough to show a new page.
	 */
	private ArrayList<GiftEntity> allList;//所有的数据源
	
	private String classid;//分类id
	private String gametitle;//分类名称或游戏名称
	/**
	 * Set to false in onPreExecute and back to true in onPostExecute, so bottom scrolls during a
	 * load request nothing.
	 */
	private boolean isRefersh = true;//是否滾動到底部在刷新
	private downloadGiftListTask gameTask;//任务
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamegiftlist);
		
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Needs both "classid" and "gamename". If either is missing, only the layout is shown: no
		// listeners, no load and no visit log.
		if(getIntent().getExtras() != null 
				&& getIntent().getExtras().getString("classid") != null
				&& getIntent().getExtras().getString("gamename") != null){
			
			classid = getIntent().getExtras().getString("classid");
			gametitle = getIntent().getExtras().getString("gamename");
			
			showTitle = (TextView)findViewById(R.id.showTitle);
			// Removes every "攻略" from the name and appends the gamegift string.
			showTitle.setText(gametitle.replace("攻略", "")+getString(R.string.gamegift));
			gameback = (ImageView)findViewById(R.id.back);
			gameback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			allList = new ArrayList<GiftEntity>();
			listview = (ListView)findViewById(R.id.gamegiftlistview);//游戏礼包列表
			btnsearch = (ImageView)findViewById(R.id.search);
			// Hidden from the start, but still wired to return to MainActivityGroup with the
			// action "NAVIGATOR_GIFTLIST", clearing the activities above it.
			btnsearch.setVisibility(View.GONE);
			btnsearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GameGiftListActivity.this,MainActivityGroup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setAction("NAVIGATOR_GIFTLIST");
					startActivity(intent);
				}
			});
			
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// The position indexes allList directly; this works because the adapter shows
					// that same list in the same order.
					String id = allList.get(position).getId();
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.setClass(GameGiftListActivity.this, GiftDetailActivity.class);
					startActivity(intent);
				}
			});
			
			listview.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}		
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// onScroll fires often, including at first layout with no items. It only loads
					// when a page count is known, more pages remain, the last row is visible and
					// no load is running.
					if(pagecount!=0){
						if(pageindex != pagecount){
							if(((firstVisibleItem+visibleItemCount)==totalItemCount)){//滾動到底部在刷新
								if(pageindex < pagecount && isRefersh){
									// For example, with pagecount 3 and page 1 shown, reaching the
									// bottom sets pageindex to 2, shows "2页/3页" and requests page
									// 2.
									pageindex++;//页码递增
									Toast toast = Toast.makeText(GameGiftListActivity.this, pageindex+"页"+"/"+pagecount+"页", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
									Map<String, String> map = new HashMap<String, String>();
									map.put("pageindex", pageindex+"");
									map.put("classid", classid);
									searchData(map);
								}
							}
						}
					}
				}
			});
			
			// First request, for page 1; the page count it returns unlocks the scroll loading
			// above.
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex+"");
			map.put("classid", classid);
			searchData(map);
			
			SaveAppLog.saveVisit(this, "GameGiftListActivity", classid, "");
		}
	}
	
	/**
	 * 启动异步线程联网获取数据
	 */
	private void searchData(Map<String, String> map){
		// At most one task runs at a time, and a call made while one is unfinished is dropped.
		// execute calls onPreExecute right away on the UI thread, so a started task sets isRefersh
		// back to false before this method returns.
		isRefersh = true;
		if(gameTask == null || gameTask.getStatus()==Status.FINISHED){
			gameTask = new downloadGiftListTask();
			Tools.dialog(GameGiftListActivity.this);
			gameTask.execute(map);
		}
	}
	
	/**
	 * 异步线程联网 获取礼包列表
	 * 
	 * doInBackground运行在非UI线程:doInBackground()方法被执行后，
	 * AsyncTask则会自动调用一个UI Thread Handler，执行onProgressUpdate()和onPostExecute()方法。
	 */
	class downloadGiftListTask extends AsyncTask<Map<String, String>, GiftGameListAnalysis, GiftGameListAnalysis>{
		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}

		@Override
		protected GiftGameListAnalysis doInBackground(Map<String, String>... params) {
			GiftGameListAnalysis allgiftAnalysis = new GiftGameListAnalysis();
			if(Tools.isAccessNetwork(getApplicationContext())){
				JSONObject data = AccessServer.get(getApplicationContext(),params[0],"getgiftList");
				if (data != null) {
					allgiftAnalysis.parse(data);
					if(allgiftAnalysis.getResult().equals("1")){
						publishProgress(allgiftAnalysis);
					}
				}
			}
			return allgiftAnalysis;
		}

		@Override
		protected void onProgressUpdate(GiftGameListAnalysis...values) {
			if(values.length > 0){
				if (values[0] != null) {
					allList.addAll(values[0].getGiftList());
					pagecount = values[0].getPageCount();
					if (pageindex == 1) {
						adapter = new GiftGameListAdapter(getApplicationContext(), allList);
						listview.setAdapter(adapter);
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					pageindex = 1;
					pagecount = 0;
				}
			}
		}
		
		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(GiftGameListAnalysis result) {
			isRefersh = true;
			// Undoes the advance made in onScroll when a page fails. For example, a failed page 3
			// sets pageindex back to 2, so the next bottom scroll asks for page 3 again.
			if(!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			// Paired with the Tools.dialog call made in searchData before the task started.
			Tools.ablishDialog();
			if(result != null && result.getGiftList() != null){
				// A successful response with an empty list shows a long "no gifts found" toast.
				if(result.getGiftList().size() == 0){
					Toast.makeText(GameGiftListActivity.this, "很抱歉,没有搜索到相关礼包", Toast.LENGTH_LONG).show();
				}
			}
			super.onPostExecute(result);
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
		// Requests a garbage collection once the activity has been torn down.
		System.gc();
	}
}
