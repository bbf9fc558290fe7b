/*
 * Lists one class code's guides, loading them from the server a page at a time and appending each
 * page to a single list. onCreateView reads the fragment arguments, resets to page 1 and requests
 * that page. The scroll listener asks for the next page when the last row comes into view. Each
 * request runs in downloadRaidersListTask, which fetches and parses the getRaidersList response
 * off the UI thread and passes a successful result to onProgressUpdate, where rows get favorite
 * flags and are shown. isRefersh stays false while a request runs, so scrolling cannot start
 * overlapping loads.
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

import com.game.raiders.adapter.RaidersListAdapter;
import com.game.raiders.bll.RaidersListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RaidersListFragment extends Fragment{
	private downloadRaidersListTask raiderslistTask;
	private ListView listview;
	private RaidersListAdapter adapter;
	private String classcode="";
	private String classname="";
	private String gamecode="";
	private String gamename="";
	/**
	 * Holds every loaded page in order; list row positions index straight into it.
	 */
	private ArrayList<GameRaidersEntity> allList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView=inflater.inflate(R.layout.raiderslistfragment, container,false);
		// Each new view starts from an empty list at page 1, so a recreated view reloads from the
		// first page.
		allList=new ArrayList<GameRaidersEntity>();
		pageindex=1;
		listview=(ListView)contextView.findViewById(R.id.listview);
		Bundle bundle=getArguments();
		classcode=bundle.getString("classcode");
		classname=bundle.getString("classname");
		gamecode=bundle.getString("gamecode");
		gamename=bundle.getString("gamename");
		if(adapter!=null)
			adapter=null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageindex", pageindex + "");
		map.put("classcode", classcode);
		searchData(map);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String raidersId = allList.get(position).getId();
				Intent intent = new Intent();
				intent.putExtra("id", raidersId);
				intent.putExtra("classname", classname);
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				// Colons and commas are removed from the title, so "Boss: fire, ice" is sent as
				// "Boss fire ice".
				intent.putExtra("title", allList.get(position).getTitle().replace(":", "").replace(",", ""));
				intent.setClass(getActivity(), RaidersDetailActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// pagecount 0 means no page has loaded yet; on the last page there is nothing more
				// to fetch.
				if (pagecount != 0 && pageindex != pagecount) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						// Example: on page 2 of 5 with no load running, pageindex becomes 3, a
						// "3页/5页" toast appears and page 3 is requested.
						if (pageindex < pagecount && isRefersh) {
							pageindex = pageindex + 1;
								Toast toast = Toast.makeText(getActivity(), pageindex + "页/" + pagecount + "页", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								Map<String, String> map = new HashMap<String, String>();
								map.put("pageindex", pageindex + "");
								map.put("classcode", classcode);
								searchData(map);
						}
					}
				}
			}
		});
		SaveAppLog.saveVisit(getActivity(), "RaidersListFragment", classcode, "");
		return contextView;
	}
	
	private void searchData(Map<String, String> map) {
		isRefersh = true;
		// If a task is still running, this request is dropped, not queued.
		if (raiderslistTask == null || raiderslistTask.getStatus() == AsyncTask.Status.FINISHED) {
			raiderslistTask = new downloadRaidersListTask();
			raiderslistTask.execute(map);
		}
	}
	private boolean isRefersh = true;
	private int pageindex = 1;
	private int pagecount = 0;
	private int pagesize = -1;
	class downloadRaidersListTask extends AsyncTask<Map<String, String>, RaidersListAnalysis, RaidersListAnalysis> {
		@Override
		protected void onPreExecute() {
			isRefersh = false;
			super.onPreExecute();
		}
		@Override
		protected RaidersListAnalysis doInBackground(Map<String, String>... params) {
			RaidersListAnalysis raiderslist = new RaidersListAnalysis();
			// With no network or a null response, the analysis comes back unparsed and nothing is
			// published.
			if (Tools.isAccessNetwork(getActivity())) {
				JSONObject data = AccessServer.get(getActivity(), params[0], "getRaidersList");
				if (data != null) {
					raiderslist.parse(data);
					if (raiderslist.getResult().equals("1")) {
						publishProgress(raiderslist);
					}
				}
			}
			return raiderslist;
		}

		@Override
		protected void onProgressUpdate(RaidersListAnalysis... values) {
			// getActivity is null once the fragment is detached, and the views must not be touched
			// then.
			if (values.length > 0 && getActivity() != null) {
				if (values[0] != null) {
					if(values[0].getRaiderslist().size()!=0){
						// Favorites are looked up by guide id for this game; each row gets flag 1
						// if its id is found, otherwise 0.
						Map<String, String> fmap=Tools.getFavoritedRaidersMap(getActivity(), gamecode);
					    ArrayList<GameRaidersEntity> list=new ArrayList<GameRaidersEntity>();
						for(GameRaidersEntity list_:values[0].getRaiderslist()){
							if(fmap.containsKey(list_.getId()))
								list_.setIsFavorited(1);
							else
								list_.setIsFavorited(0);
							list.add(list_);
						}
						allList.addAll(list);
						pagecount = values[0].getPageCount();
						// Page 1 creates the adapter and attaches it to the list view; later pages
						// only notify it.
						if (pageindex == 1) {
							adapter = new RaidersListAdapter(getActivity(), allList,gamecode);
							listview.setAdapter(adapter);
							pagesize = allList.size();
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}else{
						Toast.makeText(getActivity(), "很抱歉,暂时没有该类目文章.", Toast.LENGTH_SHORT).show();
					}
				} else {
					pageindex = 1;
					pagecount = 0;
				}
			}
		}

		@Override
		protected void onPostExecute(RaidersListAnalysis result) {
			isRefersh = true;
			// A failed page above 1 steps back so the next scroll to the bottom retries it: if
			// page 3 fails, pageindex becomes 2, and the next request is page 3 again.
			if (!"1".equals(result.getResult()) && pageindex > 1) pageindex--;
			Tools.ablishDialog();
			super.onPostExecute(result);
		}

	}
	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	//更新收藏的信息
	public void refreshRaidersList(){
		// Called by the activity when this tab is selected; it re-reads favorites without a
		// network call and rewrites each row's flag.
		Map<String, String> fmap=Tools.getFavoritedRaidersMap(getActivity(), gamecode);
		ArrayList<GameRaidersEntity> list=new ArrayList<GameRaidersEntity>();
		for(GameRaidersEntity list_:allList){
			if(fmap.containsKey(list_.getId()))
				list_.setIsFavorited(1);
			else
				list_.setIsFavorited(0);
			list.add(list_);
		}
	    // Clearing and refilling with the same entities keeps allList the same list object.
	    allList.clear();
		allList.addAll(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
