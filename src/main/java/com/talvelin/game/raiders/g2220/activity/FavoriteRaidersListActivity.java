/*
 * Shows the user's favorite guides as a paged list, loading each page from the server's
 * "getViewedRaidersList" call with the comma-separated game ids kept under "gameids" in the
 * "favoriteraiderslist" store. getFavoriteRaidersList resets paging and requests page 1. Scrolling
 * to the bottom requests the next page through searchData. downloadSearchRaidersListTask fetches
 * the page off the UI thread, appends its games to allList and updates pagecount. A tap on an item
 * opens RaidersIndexActivity for that game, the search icon opens SearchRaidersListActivity, and
 * deleteFavoriteRaider removes an id from the store and reloads.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Toast;

import com.game.raiders.adapter.FavoriteListAdapter;
import com.game.raiders.bll.SearchRaidersListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FavoriteRaidersListActivity extends Activity {

	private ImageView search;
	private ListView listview;
	private FavoriteListAdapter adapter;
	/**
	 * Page last requested, counting from 1; it is raised before the request is sent and lowered
	 * again in onPostExecute if that request fails.
	 */
	private int pageindex = 1;
	/**
	 * Total pages reported by the last successful response; 0 means not yet known, and onScroll
	 * then asks for no further pages.
	 */
	private int pagecount = 0;
	private downloadSearchRaidersListTask gameTask;
	/**
	 * False while a task runs (set in onPreExecute) and true again in onPostExecute, so onScroll
	 * cannot start a second page load mid-request.
	 */
	private boolean isRefersh = true;
	/**
	 * Holds the games from every loaded page in display order; item clicks read it by position, so
	 * it must match what the list shows.
	 */
	private ArrayList<GameEntity> allList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);

		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						SearchRaidersListActivity.class);
				startActivity(intent);
			}
		});

		allList = new ArrayList<GameEntity>();
		listview = (ListView) findViewById(R.id.gamelist);
		// 为ListView列表的每一项设置一个监听器。
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				String gamecode = allList.get(position).getGameCode();
				String gamename = allList.get(position).getGameName();

				Intent intent = new Intent();
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				intent.putExtra("androidurl", allList.get(position).getAndroidUrl());
				intent.putExtra("packagename", allList.get(position).getPackageName());
				intent.setClass(FavoriteRaidersListActivity.this,
						RaidersIndexActivity.class);
				startActivity(intent);

			}
		});
		listview.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// For example, with pageindex 1 and pagecount 3, reaching the last row raises
				// pageindex to 2, shows "2页/3页" and requests page 2; at pageindex 3 nothing more
				// is requested.
				if (pagecount != 0) {
					if (pageindex != pagecount) {
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (pageindex < pagecount && isRefersh) {
								pageindex++;
								Toast toast = Toast.makeText(
										FavoriteRaidersListActivity.this, pageindex
												+ "页/" + pagecount + "页",
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

								Map<String, String> map = new HashMap<String, String>();
								map.put("pageindex", pageindex + "");
								// The ids are read again from the store for each page, so every
								// page is requested with the current favorites.
								map.put("ids", ShareStoreManager.getSettingSharedStore(FavoriteRaidersListActivity.this, "favoriteraiderslist").getString("gameids", ""));
								searchData(map);
							}
						}
					}
				}

			}
		});

		getFavoriteRaidersList();
		SaveAppLog.saveVisit(this, "FavoriteRaidersListActivity", "", "");
	}

	/**
	 * Called from onCreate, onRestart and deleteFavoriteRaider; it clears the loaded pages and
	 * resets paging before page 1 is requested.
	 */
	public void getFavoriteRaidersList() {
		allList.clear();
		// Tells the list to redraw once allList is emptied, before the new page 1 arrives.
		if (adapter != null) adapter.notifyDataSetChanged();
		pageindex = 1;
		pagecount = 0;
		SharedStore sharedStore = ShareStoreManager.getSettingSharedStore(
				this, "favoriteraiderslist");
		String favorites = sharedStore.getString("gameids", "");
		// With no favorites, no request is made.
		if (favorites.equals("")) {
			Toast toast = Toast.makeText(this, "很抱歉,您还没收藏相关攻略！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex + "");
			map.put("ids", favorites);
			searchData(map);
		}
	}

	private void searchData(Map<String, String> map) {
		isRefersh = true;
		// A new task starts only if none exists or the last one has finished; a call made while
		// one is running is dropped, not queued.
		if (gameTask == null
				|| gameTask.getStatus() == AsyncTask.Status.FINISHED) {
			gameTask = new downloadSearchRaidersListTask();
			// The dialog opened here is closed by Tools.ablishDialog in onPostExecute.
			Tools.dialog(this);
			gameTask.execute(map);
		}
	}

	class downloadSearchRaidersListTask
			extends
			AsyncTask<Map<String, String>, SearchRaidersListAnalysis, SearchRaidersListAnalysis> {

		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}

		@Override
		protected SearchRaidersListAnalysis doInBackground(
				Map<String, String>... params) {
			SearchRaidersListAnalysis allraidersAnalysis = new SearchRaidersListAnalysis();
			if (Tools.isAccessNetwork(FavoriteRaidersListActivity.this)) {
				JSONObject jsonObj = AccessServer.get(
						FavoriteRaidersListActivity.this, params[0],
						"getViewedRaidersList");
				if (jsonObj != null) {
					allraidersAnalysis.parse(jsonObj);
					// Only a result of "1" reaches the list through publishProgress; the analysis
					// is returned in every case so onPostExecute can roll back pageindex.
					if (allraidersAnalysis.getResult().equals("1")) {
						publishProgress(allraidersAnalysis);
					}
				}
			}
			return allraidersAnalysis;
		}

		@Override
		protected void onProgressUpdate(
				SearchRaidersListAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null) {
					allList.addAll(values[0].getGameList());
					pagecount = values[0].getPageCount();

					// Page 1 gets a new adapter over allList; later pages have already been
					// appended to allList and only need a redraw.
					if (pageindex == 1) {
						adapter = new FavoriteListAdapter(FavoriteRaidersListActivity.this, allList);
						listview.setAdapter(adapter);
					} else {
						if (adapter != null) adapter.notifyDataSetChanged();
					}
				} else {
					pageindex = 1;
					pagecount = 0;
				}
			}
		}

		@Override
		protected void onPostExecute(SearchRaidersListAnalysis result) {
			isRefersh = true;
			// If loading page 3 fails, pageindex goes back to 2, so the next scroll to the bottom
			// asks for page 3 again.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			Tools.ablishDialog();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return so favorites changed while this screen was stopped are shown.
		getFavoriteRaidersList();
	}

    /**
     * 根据游戏代码来删除当前攻略收藏
     *
     * @param gamecode 游戏代码
     */
    public void deleteFavoriteRaider(String gamecode, int listposition) {
        // Example: with "a,b,c" and gamecode "b", n becomes 1, the loop builds "a,c," and the trim
        // leaves "a,c". If there is no match, n stays -1 and the ids are written back unchanged.
        // With duplicate ids, only the first match is removed.
        int n = -1;
        SharedStore sharedStore = ShareStoreManager.getSettingSharedStore(
                getApplicationContext(), "favoriteraiderslist");
        String[] gameids = sharedStore.getString("gameids", "").split(",");
        for (int k = 0; k < gameids.length; k++) {
            if (gameids[k].equals(gamecode)) {
                n = k;
                break;
            }
        }

        String newgameids = "";
        for (int i = 0; i < gameids.length; i++) {
            if (n != i) newgameids += gameids[i] + ",";
        }
        if (newgameids.length() > 0)
            newgameids = newgameids.substring(0, newgameids.length() - 1);

        sharedStore.putString("gameids", newgameids);

        getFavoriteRaidersList();
    }


}
