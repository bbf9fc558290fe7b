/*
 * Searches games by keyword and shows the matches as a list that loads more pages on scroll;
 * opening the screen lists page 1 with an empty keyword. Both the search button and the Enter key
 * reset to page 1, empty allList and call searchData. searchData records the keyword, shows a
 * progress dialog and starts downloadSearchRaidersListTask. The task fetches and parses
 * getGameList off the UI thread and publishes a successful result, which onProgressUpdate appends
 * to allList. isRefersh stays false while a task runs, so scrolling cannot start a second page
 * load until onPostExecute sets it back. Tapping a row opens GameDetailActivity for that game.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.game.raiders.adapter.SearchGameListAdapter;
import com.game.raiders.bll.SearchGameListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchGameListActivity extends Activity{
	private ImageView gameback;
	private ListView listview;
	private SearchGameListAdapter adapter;
	private downloadSearchRaidersListTask gameTask;
	private ArrayList<GameEntity> allList;
	private int pageindex = 1;
	private int pagecount = 0;
	private DisplayMetrics dm;
	private EditText keyword;
	private ImageView btnsearch;
	private ImageView clearkeyword;
	/**
	 * Holds the keyword of the last request that actually started; later pages reuse it.
	 */
	private String searchkeyword = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.searchgamelist);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		allList=new ArrayList<GameEntity>();
		listview=(ListView)findViewById(R.id.gamelist);
		keyword=(EditText)findViewById(R.id.txtkeyword);
		btnsearch=(ImageView)findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A keyword of only spaces trims to empty, so it shows a prompt and sends nothing.
				if(keyword.getText().toString().trim().equals("")){
					Toast toast = Toast.makeText(SearchGameListActivity.this, "请输入搜索关键词", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					pageindex = 1;
					// removeAll with the list itself empties it; the notify clears the old rows
					// before new results arrive.
					allList.removeAll(allList);
					if (adapter != null) adapter.notifyDataSetChanged();
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageindex", pageindex + "");
					map.put("keyword", keyword.getText().toString().trim());
					searchData(map);
				}
			}
		});
		gameback=(ImageView)this.findViewById(R.id.back);
		gameback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clearkeyword=(ImageView)this.findViewById(R.id.clearkeyword);
		clearkeyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword.setText("");
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// position indexes allList, which holds all loaded pages in order.
		    	String gamecode=allList.get(position).getGameCode();
		    	String gamename=allList.get(position).getGameName();
				Intent intent = new Intent();
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				intent.setClass(SearchGameListActivity.this, GameDetailActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (pagecount != 0 && pageindex != pagecount) {
					// True only when the last visible row is the last item, e.g. 20 + 6 visible ==
					// 26 total.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						// Example: with page 1 of 4 loaded and no task running, pageindex becomes
						// 2 and page 2 is requested with searchkeyword.
						if (pageindex < pagecount && isRefersh) {
							pageindex = pageindex + 1;
								Toast toast = Toast.makeText(SearchGameListActivity.this, pageindex + "页/" + pagecount + "页", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								Map<String, String> map = new HashMap<String, String>();
								map.put("pageindex", pageindex + "");
								// The keyword of the last search, not the box as it is now.
								map.put("keyword", searchkeyword);
								searchData(map);
						}
					}
				}
			}
		});
		keyword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag=true;
				// Only an Enter key-down starts a search and is consumed; every other key event
				// returns false, so the field still handles it.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					pageindex = 1;
					allList.removeAll(allList);
					if (adapter != null) adapter.notifyDataSetChanged();
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageindex", pageindex + "");
					map.put("keyword", keyword.getText().toString().trim());
					searchData(map);
		        } else {  
		            flag= false;  
		        } 
				return flag;
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", pageindex + "");
		map.put("keyword", "");
		searchData(map);
		SaveAppLog.saveVisit(this, "SearchGameListActivity", "", "");
	}
	
	private void searchData(Map<String, String> map) {
		isRefersh = true;
		// A new search (page 1) forgets the old page count and cancels a page still loading.
		if (pageindex == 1) { pagecount = 0; if (gameTask != null) gameTask.cancel(true); }
		// A cancelled task counts as idle, so a search made while page 3 is loading starts at once
		// instead of being dropped.
		if (gameTask == null || gameTask.getStatus() == AsyncTask.Status.FINISHED || gameTask.isCancelled()) {
			// Set only when a task starts, so a dropped request does not change the keyword that
			// later pages use.
			searchkeyword = map.get("keyword");
			gameTask = new downloadSearchRaidersListTask();
			// The dialog shown here is closed by Tools.ablishDialog in onPostExecute.
			Tools.dialog(SearchGameListActivity.this);
			gameTask.execute(map);
		}
	}
	private boolean isRefersh = true;
	class downloadSearchRaidersListTask extends
			AsyncTask<Map<String, String>, SearchGameListAnalysis, SearchGameListAnalysis> {
		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}

		@Override
		protected SearchGameListAnalysis doInBackground(Map<String, String>... params) {
			SearchGameListAnalysis allraidersAnalysis = new SearchGameListAnalysis();
			// With no network or a null response, nothing is published and the unparsed analysis
			// goes to onPostExecute.
			if (Tools.isAccessNetwork(getApplicationContext())) {
				JSONObject data = AccessServer.get(getApplicationContext(), params[0], "getGameList");
				if (data != null) {
					allraidersAnalysis.parse(data);
					if (allraidersAnalysis.getResult().equals("1")) {
						publishProgress(allraidersAnalysis);
					}
				}
			}
			return allraidersAnalysis;
		}

		@Override
		protected void onProgressUpdate(SearchGameListAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null) {
					allList.addAll(values[0].getGameList());
					pagecount = values[0].getPageCount();
					// Page 1 gets a new adapter; later pages only notify the existing one.
					if (pageindex == 1) {
						adapter = new SearchGameListAdapter(getApplicationContext(), allList);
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

		@Override
		protected void onPostExecute(SearchGameListAnalysis result) {
			isRefersh = true;
			// A failed page above 1 steps back so the next bottom scroll retries it; page 1 stays
			// at 1.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			Tools.ablishDialog();
			if(result!=null){
				// A game list that is not null but empty, such as for a keyword with no match,
				// shows a not-found toast.
				if(result.getGameList()!=null&&result.getGameList().size()==0){
					Toast.makeText(SearchGameListActivity.this, "很抱歉,没有搜索到相关游戏", Toast.LENGTH_LONG).show();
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
		// System.gc only asks for a collection, and the runtime may ignore it.
		System.gc();
	}
}
