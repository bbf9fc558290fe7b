/*
 * Shows a paged list of the guides the user has viewed, driven by a comma-free id string stored
 * under "gameids" in the "viewedraiderslist" settings store. getViewedRaidersList resets paging
 * and requests page 1, and the scroll listener requests the next page when the last row becomes
 * visible. Both go through searchData, which starts a downloadSearchRaidersListTask only when no
 * earlier one is still running. The task appends each good page to allList, updates pagecount and
 * refreshes the list, while isRefersh stays false for the task's lifetime so scrolling cannot
 * queue another page. Tapping a row opens RaidersIndexActivity with that guide's fields.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.game.raiders.adapter.SearchRaidersListAdapter;
import com.game.raiders.bll.SearchRaidersListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;
import com.game.raiders.store.ShareStoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 浏览过的攻略列表
 */
public class ViewedRaidersListFragment extends Fragment {
	private ListView listview;
	private SearchRaidersListAdapter adapter;
	/**
	 * Backing list shared with the adapter: the task appends to it and item clicks index into it
	 * by position, so both must see the same instance.
	 */
	private ArrayList<GameEntity> allList;
	/**
	 * At most one task runs at a time; searchData replaces it only after it reports FINISHED.
	 */
	private downloadSearchRaidersListTask gameTask;
	// 当前页码
	private int pageindex = 1;
	// 总页数
	private int pagecount = 0;
	// 是否在刷新
	private boolean isRefersh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.hotraiderslist, container,
				false);
		allList = new ArrayList<GameEntity>();
		listview = (ListView) contextView.findViewById(R.id.gamelist);
		// 列表点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position matches an allList index because the adapter is built directly on
				// allList.
				String gamecode = allList.get(position).getGameCode();
				String gamename = allList.get(position).getGameName();
				Intent intent = new Intent();
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				intent.putExtra("androidurl", allList.get(position).getAndroidUrl());
				intent.putExtra("packagename",
						allList.get(position).getPackageName());
				intent.setClass(getActivity(), RaidersIndexActivity.class);
				startActivity(intent);
			}
		});
		// 列表滚动监听事件
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 非最后一页，则进行加载
				if (pagecount != 0 && pageindex != pagecount) {
					// Fires only when the last row is visible and no task is running. Example:
					// pagecount 3, pageindex 1, scroll to the bottom, then pageindex becomes 2,
					// the toast shows "2页/3页" and page 2 is requested.
					if ((firstVisibleItem + visibleItemCount == totalItemCount)
							&& pageindex < pagecount && isRefersh) {
						// The page number is raised before the request; onPostExecute lowers it
						// again if that page fails, so the next scroll retries the same page.
						pageindex = pageindex + 1;
						// 显示当前页和总页
						Toast toast = Toast.makeText(getActivity(), pageindex
								+ "页/" + pagecount + "页", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageindex", pageindex + "");
						// Sends the same stored id string as the first request, so every page is
						// drawn from one set of ids.
						map.put("ids", ShareStoreManager.getSettingSharedStore(getActivity(), "viewedraiderslist").getString("gameids", ""));
						searchData(map);
					}
				}
			}
		});
		getViewedRaidersList();
		SaveAppLog.saveVisit(getActivity(), "ViewedRaidersListFragment", "", "");
		return contextView;
	}

	/**
	 * 重新加载浏览过的攻略列表
	 */
	public void getViewedRaidersList() {
		// Emptying the list and notifying the adapter at once keeps the view from showing rows
		// that no longer exist while page 1 loads.
		allList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		pageindex = 1;
		pagecount = 0;
		SharedPreferences sp = ShareStoreManager.getSettingSharedStore(
				getActivity(), "viewedraiderslist");
		String gameids = sp.getString("gameids", "");
		// 判断是否有浏览过
		if (!gameids.equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex + "");
			map.put("ids", gameids);
			searchData(map);
		}
	}

	/**
	 * 搜索数据后台
	 * 
	 * @param map
	 *            参数
	 */
	private void searchData(Map<String, String> map) {
		isRefersh = true;
		if (gameTask == null
				|| gameTask.getStatus() == AsyncTask.Status.FINISHED) {
			gameTask = new downloadSearchRaidersListTask();
			gameTask.execute(map);
		}
	}

	/**
	 * 搜索数据后台
	 */
	class downloadSearchRaidersListTask
			extends
			AsyncTask<Map<String, String>, SearchRaidersListAnalysis, SearchRaidersListAnalysis> {
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the download starts, blocking the scroll listener
			// from requesting another page until onPostExecute.
			isRefersh = false;
			super.onPreExecute();
		}

		@Override
		protected SearchRaidersListAnalysis doInBackground(
				Map<String, String>... params) {
			SearchRaidersListAnalysis allraidersAnalysis = new SearchRaidersListAnalysis();
			// Without network access, or on a null response, the empty analysis is returned and no
			// page is published.
			if (Tools.isAccessNetwork(getActivity())) {
				JSONObject data = AccessServer.get(getActivity(), params[0],
						"getViewedRaidersList");
				if (data != null) {
					allraidersAnalysis.parse(data);
					// Only a result of "1" is passed to the UI thread, so failed responses never
					// touch allList or pagecount.
					if (allraidersAnalysis.getResult().equals("1")) {
						publishProgress(allraidersAnalysis);
					}
				}
			}
			return allraidersAnalysis;
		}

		@Override
		protected void onProgressUpdate(SearchRaidersListAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null) {
					allList.addAll(values[0].getGameList());
					pagecount = values[0].getPageCount();
					// On page 1 a new adapter is attached; later pages only refresh the existing
					// one, which already points at the grown allList.
					if (pageindex == 1) {
						adapter = new SearchRaidersListAdapter(getActivity(),
								allList);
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
		protected void onPostExecute(SearchRaidersListAnalysis result) {
			isRefersh = true;
			// A failed later page undoes the increment made in onScroll. Page 1 is never lowered,
			// so pageindex never drops below 1.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			super.onPostExecute(result);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
