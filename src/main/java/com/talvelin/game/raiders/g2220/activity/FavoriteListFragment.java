/*
 * Shows the favorited guides of one game, read through Tools.getFavoritedRaidersList using the
 * gamecode argument, and opens RaidersDetailActivity for a tapped row. The adapter displays
 * favoritedaAllList itself, so refreshRaidersList reloads that list in place and notifies the
 * adapter rather than building a new one.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.game.raiders.adapter.RaidersListAdapter;
import com.game.raiders.common.SaveAppLog;
import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;

public class FavoriteListFragment extends Fragment {
	
	private RaidersListAdapter favoritedAdapter;
	private ListView listview;
	private ArrayList<GameRaidersEntity> favoritedaAllList;
	private String classcode = "";
	private String classname = "";
	private String gamecode = "";
	private String gamename = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.raiderslistfragment, container, false);
		favoritedaAllList = new ArrayList<GameRaidersEntity>();
		listview = (ListView) contentView.findViewById(R.id.listview);
		
		// Arguments must be set: the four keys are read from the bundle without a null check.
		Bundle bundle = getArguments();
		classcode = bundle.getString("classcode");
		classname = bundle.getString("classname");
		gamecode = bundle.getString("gamecode");
		gamename = bundle.getString("gamename");
		
		favoritedaAllList.clear();
		favoritedaAllList.addAll(Tools.getFavoritedRaidersList(getActivity(), gamecode));
		if (favoritedAdapter != null) {
			favoritedAdapter = null;
		}
		favoritedAdapter = new RaidersListAdapter(getActivity(), favoritedaAllList, gamecode);
		listview.setAdapter(favoritedAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes favoritedaAllList directly, which matches the rows because the
				// adapter shows that same list.
				String id = favoritedaAllList.get(position).getId();
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("classname", classname);
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("gamename", gamename);
				// Colons and commas are removed from the title, e.g. "Boss: tips, part 1" becomes
				// "Boss tips part 1".
				intent.putExtra("title", favoritedaAllList.get(position).getTitle()	.replace(":", "").replace(",", ""));
				intent.setClass(getActivity(), RaidersDetailActivity.class);
				startActivity(intent);		
			}
			
		});
		SaveAppLog.saveVisit(getActivity(), "FavoriteListFragment", gamecode, "");
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}	
	
	/**
	 * Does nothing until onCreateView has built the adapter; after that it reloads the favorites
	 * for gamecode and redraws the list.
	 */
	public void refreshRaidersList() {
		if (favoritedAdapter != null) {
			favoritedaAllList.clear();
			favoritedaAllList.addAll(Tools.getFavoritedRaidersList(getActivity(), gamecode));
			favoritedAdapter.notifyDataSetChanged();
		}
	}
	
}
