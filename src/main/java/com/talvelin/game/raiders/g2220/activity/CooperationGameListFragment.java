/*
 * Lists cooperation games page by page: onCreateView requests page 1, and the scroll listener
 * requests the next page when the list's last row becomes visible. Each request runs a
 * downloadRecommendListTask that fetches "getCooperationGameList" off the UI thread, parses it
 * with CooperationGameAnalysis and, on result "1", appends the games to allList, which the adapter
 * shares. pageindex, pagecount and isRefersh are shared between the listener and the task, and
 * together they keep the listener from asking for more than one page at a time.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.game.raiders.adapter.CooperationGameListAdapter;
import com.game.raiders.bll.CooperationGameAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CooperationGameListFragment extends Fragment {

	private ListView listview;
	private ArrayList<GameEntity> allList;
	private CooperationGameListAdapter adapter;
	private downloadRecommendListTask gameTask;
	/**
	 * 1-based number of the page last requested; onPostExecute steps it back when a later page
	 * fails.
	 */
	private int pageindex = 1;
	/**
	 * Total pages reported by the server; it stays 0 until the first successful response, which
	 * keeps the scroll listener from paging before then.
	 */
	private int pagecount = 0;
	/**
	 * False while a task is between onPreExecute and onPostExecute, so scrolling during a load
	 * does not advance pageindex.
	 */
	private boolean isRefersh = true;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.mygamefragment, container, false);
		allList = new ArrayList<GameEntity>();
		pageindex = 1;
		listview = (ListView) contentView.findViewById(R.id.gamelist);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with pagecount 3, pageindex 1 and the last row visible, pageindex
				// becomes 2, a "2页/3页" toast shows and page 2 is requested; once pageindex reaches
				// 3, nothing more is fetched.
				if (pagecount != 0 &&  pageindex != pagecount&& firstVisibleItem + visibleItemCount == totalItemCount) {
					 //分页
					if (pageindex < pagecount && isRefersh) {
						pageindex++;
						Toast toast = Toast.makeText(getActivity(),pageindex+"页/"+ pagecount+"页", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);  
						toast.show();  
						Map<String, String> map = new HashMap<String, String>();
						map.put("pageindex", pageindex + "");
						searchData(map);						
					}
			     }					
			}
		});
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", pageindex + "");
		searchData(map);
		SaveAppLog.saveVisit(getActivity(), "CooperationGameListFragment", "", "");
		return contentView;
	}

	private void searchData(Map<String, String> map) {
		isRefersh = true;
		// A new task starts only when none exists or the previous one has finished; otherwise this
		// request is dropped.
		if (gameTask == null || gameTask.getStatus() == AsyncTask.Status.FINISHED) {
			gameTask = new downloadRecommendListTask();
			gameTask.execute(map);
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	class downloadRecommendListTask extends AsyncTask<Map<String, String>, CooperationGameAnalysis, CooperationGameAnalysis> {
		
		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}
		
		@Override
		protected CooperationGameAnalysis doInBackground(Map<String, String>... params) {
			CooperationGameAnalysis allgameAnalysis = new CooperationGameAnalysis();
			if (Tools.isAccessNetwork(getActivity())) {
				JSONObject obj = AccessServer.get(getActivity(), params[0], "getCooperationGameList");
				if (obj != null) {
					allgameAnalysis.parse(obj);
					if (allgameAnalysis.getResult().equals("1")) {
						// Progress is published only for a successful parse, so only successful
						// pages are appended to allList.
						publishProgress(allgameAnalysis);
					}
				}
			}
			return allgameAnalysis;
		}
		
		@Override
		protected void onProgressUpdate(CooperationGameAnalysis... values) {
			if (values.length > 0) {
				if (values[0] != null) {
					allList.addAll(values[0].getGameList());
					pagecount = values[0].getPageCount();
					// Page 1 creates the adapter over allList; later pages only notify it, since
					// it already holds the same list.
					if (pageindex == 1) {					
						adapter = new CooperationGameListAdapter(getActivity(), allList);
						listview.setAdapter(adapter);
					}else if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else {
					pageindex = 1;
					pagecount = 0;
				}
			}
		}
		
		@Override
		protected void onPostExecute(CooperationGameAnalysis result) {
			isRefersh = true;
			// A failed page load steps pageindex back, so the next scroll to the bottom retries
			// that same page instead of skipping it.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			if (result != null && getActivity() != null) {
				if (result.getGameList() != null && result.getGameList().size() == 0) {
					Toast.makeText(getActivity(), "很抱歉,没有相关游戏", Toast.LENGTH_LONG).show(); 
				}
			}
			super.onPostExecute(result);
		}

	}
	
}
