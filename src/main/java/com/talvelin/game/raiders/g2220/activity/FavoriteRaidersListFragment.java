/*
 * Fragment that shows the favorite guides as a paged list, loading pages from
 * "getViewedRaidersList" with the ids stored under "gameids" in "favoriteraiderslist".
 * getFavoriteRaidersList requests page 1, and scrolling to the bottom asks for later pages through
 * searchData. downloadSearchRaidersListTask fetches each page in the background, appends it to
 * allList and sets pagecount. Tapping a row opens RaidersIndexActivity with the game's code and
 * name. With no stored favorites it sends no request and shows no message.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.game.raiders.adapter.SearchRaidersListAdapter;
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

public class FavoriteRaidersListFragment extends Fragment {

	private ListView listview;
	private SearchRaidersListAdapter adapter;
	private int pageindex = 1;
	/**
	 * Page total from the server; 0 until a page loads, which keeps onScroll from paging.
	 */
	private int pagecount = 0;
	private downloadSearchRaidersListTask gameTask;
	/**
	 * Cleared in onPreExecute and set again in onPostExecute, so only one page request runs at a
	 * time through scrolling.
	 */
	private boolean isRefersh = true;
	/**
	 * Rows from all loaded pages in order; the click listener indexes it by position.
	 */
	private ArrayList<GameEntity> allList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.hotraiderslist, container,
				false);
		allList = new ArrayList<GameEntity>();
		listview = (ListView) contextView.findViewById(R.id.gamelist);
		// 为ListView列表的每一项设置一个监听器。
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String gamecode = allList.get(position).getGameCode();
				String gamename = allList.get(position).getGameName();

				Intent intent = new Intent();
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				intent.setClass(getActivity(), RaidersIndexActivity.class);
				startActivity(intent);

			}
		});
		listview.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with pageindex 2 of 4 and the last row visible, pageindex becomes 3,
				// "3页/4页" is shown and page 3 is requested with the current stored ids.
				if (pagecount != 0) {
					if (pageindex != pagecount) {
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (pageindex < pagecount && isRefersh) {
								pageindex++;
								Toast toast = Toast
										.makeText(getActivity(), pageindex
												+ "页/" + pagecount + "页",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();

								Map<String, String> map = new HashMap<String, String>();
								map.put("pageindex", pageindex + "");
								map.put("ids", ShareStoreManager.getSettingSharedStore(getActivity(), "favoriteraiderslist").getString("gameids", ""));
								searchData(map);
							}
						}
					}
				}

			}
		});

		getFavoriteRaidersList();
		SaveAppLog.saveVisit(getActivity(), "FavoriteRaidersListFragment", "", "");
		return contextView;
	}

	/**
	 * Resets to page 1 and clears earlier rows before requesting; an empty "gameids" value leaves
	 * the list empty and sends nothing.
	 */
	public void getFavoriteRaidersList() {
		allList.clear();
		pageindex = 1;
		pagecount = 0;
		SharedStore sharedStore = ShareStoreManager.getSettingSharedStore(
				getActivity(), "favoriteraiderslist");
		String favorites = sharedStore.getString("gameids", "");
		if (!favorites.equals("")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageindex", pageindex + "");
			map.put("ids", favorites);
			searchData(map);
		}
	}

	private void searchData(Map<String, String> map) {
		isRefersh = true;
		if (gameTask == null
				|| gameTask.getStatus() == AsyncTask.Status.FINISHED) {
			gameTask = new downloadSearchRaidersListTask();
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
			if (Tools.isAccessNetwork(getActivity())) {
				JSONObject jsonObj = AccessServer.get(getActivity(), params[0],
						"getViewedRaidersList");
				if (jsonObj != null) {
					allraidersAnalysis.parse(jsonObj);
					// Results other than "1" are never published, so allList and pagecount keep
					// their previous values.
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

					// The first page installs a new adapter over allList; later pages just notify
					// it, since their rows were appended to the same list.
					if (pageindex == 1) {
						adapter = new SearchRaidersListAdapter(getActivity(),
								allList);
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
			// A failed later page lowers pageindex by one, so the same page is requested again on
			// the next scroll to the bottom.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			super.onPostExecute(result);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
