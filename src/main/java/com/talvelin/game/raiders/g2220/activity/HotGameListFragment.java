/*
 * Shows a paged list of games for the category given in the "gameclassname" argument, fetched from
 * the "getGameList" server call and appended into one growing list. onCreateView asks for page 1,
 * and the scroll listener asks for the next page once the last row comes into view. searchData
 * starts a background task only when no earlier task is still pending or running. The task's
 * progress callback appends the rows and stores the total page count. onPostExecute allows paging
 * again and steps the page index back when the server did not answer "1".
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
import android.widget.AdapterView;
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

/**
 * 搜索游戏结果列表碎片Fragment类
 * 
 */
public class HotGameListFragment extends Fragment {
	private ListView listview;
	/**
	 * Page most recently requested; it is raised before the request goes out and lowered again in
	 * onPostExecute if that request fails.
	 */
	private int pageindex = 1;
	/**
	 * Total pages from the last successful response; 0 means unknown, and scroll paging stays off
	 * until a page has loaded.
	 */
	private int pagecount = 0;
	/**
	 * Holds every loaded page in order; the adapter is built on this same list, so
	 * notifyDataSetChanged shows appended rows.
	 */
	private ArrayList<GameEntity> allList;
	private SearchGameListAdapter adapter;
	private downloadSearchRaidersListTask gameTask;
	/**
	 * Cleared in onPreExecute and set again in onPostExecute, so scroll events during a load do
	 * not queue a second page request.
	 */
	private boolean isRefersh = true;
	private String gameclassname;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View contextView = inflater.inflate(R.layout.hotgamelist, container, false);

		allList = new ArrayList<GameEntity>();
		pageindex = 1;
		listview = (ListView) contextView.findViewById(R.id.gamelist);

		gameclassname = getArguments().getString("gameclassname");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row position indexes allList directly because the adapter was built over
				// that list.
				String gamecode = allList.get(position).getGameCode();
				String gamename = allList.get(position).getGameName();
				Intent intent = new Intent();
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				intent.setClass(getActivity(), GameDetailActivity.class);
				startActivity(intent);
			}

		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: pagecount 3, pageindex 1, first visible 5 plus 5 visible equals 10
				// total rows, no load running: pageindex becomes 2, the toast reads "2页/3页" and
				// page 2 is requested; once pageindex reaches 3 no further request fires.
				if (pagecount != 0 && pageindex != pagecount
						&& firstVisibleItem + visibleItemCount == totalItemCount
						&& pageindex < pagecount && isRefersh) {
					pageindex += 1;
					Toast t = Toast.makeText(getActivity(), pageindex + "页/" + pagecount + "页",
							Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					Map<String, String> map = new HashMap<String, String>();
					map.put("pageindex", String.valueOf(pageindex));
					map.put("gameclassname", gameclassname);
					searchData(map);
				}
			}

		});

		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", String.valueOf(pageindex));
		map.put("gameclassname", gameclassname);
		// Initial load of page 1, built the same way as the scroll request.
		searchData(map);
		
		SaveAppLog.saveVisit(getActivity(),"HotGameListFragment",gameclassname,"");
		
		return contextView;
	}

	private void searchData(Map<String, String> map) {
		isRefersh = true;
		// A call that arrives while a task is still pending or running is ignored, because an
		// AsyncTask instance can execute only once.
		if (gameTask == null
				|| gameTask.getStatus() == AsyncTask.Status.FINISHED) {
			// 如果之前没有抓取过网络的话，需要重新抓取网络
			gameTask = new downloadSearchRaidersListTask();
			// The progress dialog opened here is closed by Tools.ablishDialog in onPostExecute.
			Tools.dialog(getActivity());
			gameTask.execute(map);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 异步类，在后台执行从网络抓取数据
	 * 
	 */
	class downloadSearchRaidersListTask extends
			AsyncTask<Map<String, String>, SearchGameListAnalysis, SearchGameListAnalysis> {

		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}

		@Override
		protected SearchGameListAnalysis doInBackground(Map<String, String>... params) {
			// Returned even when there is no network or no JSON, so onPostExecute always gets a
			// non-null object.
			SearchGameListAnalysis allgameAnalysis = new SearchGameListAnalysis();
			if (Tools.isAccessNetwork(getActivity())) {
				JSONObject json = AccessServer
						.get(getActivity(), params[0], "getGameList");
				if (json != null) {
					allgameAnalysis.parse(json);
					if(allgameAnalysis.getResult().equals("1")){
						// Rows reach the list only through publishProgress, and only when the
						// result code is "1".
						publishProgress(allgameAnalysis);
					}
				}
			}
			return allgameAnalysis;
		}

		@Override
		protected void onProgressUpdate(SearchGameListAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null) {
					allList.addAll(values[0].getGameList());
					pagecount = values[0].getPageCount();
					// Page 1 creates and attaches the adapter; later pages only notify it, since
					// allList already holds the new rows.
					if (pageindex == 1) {
						adapter = new SearchGameListAdapter(getActivity(), allList);
						listview.setAdapter(adapter);
					} else {
						if (adapter != null)
							adapter.notifyDataSetChanged();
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
			// Rollback example: page 2 fails, so pageindex drops from 2 to 1 and the next scroll
			// to the bottom requests page 2 again.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			Tools.ablishDialog();
			// Warns only when this response came back with an empty game list and the fragment is
			// still attached to an activity.
			if (result != null && result.getGameList() != null && result.getGameList().size() == 0 && getActivity() != null)
				Toast.makeText(getActivity(), "很抱歉,没有找到相关游戏", Toast.LENGTH_LONG)
						.show();
			super.onPostExecute(result);
		}

	}
}
