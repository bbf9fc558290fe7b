/*
 * Lists guide titles, each with a favourite marker. Tapping the marker flips between saved and not
 * saved: it updates the stored favourites through Tools, swaps the marker image and changes the
 * entry's flag, so the row redraws correctly when it is rebound. The drawable id kept in the
 * marker's tag records which state is showing.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersEntity;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;

public class RaidersListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<GameRaidersEntity> leve1List;
	/**
	 * Game code that favourites are saved under and deleted from.
	 */
	private String gamecode;

	public RaidersListAdapter(Context context,
			ArrayList<GameRaidersEntity> leve1List, String gamecode) {
		this.leve1List = leve1List;
		this.context = context;
		this.gamecode = gamecode;
	}

	@Override
	public int getCount() {
		return leve1List.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.raiderslist_item, null);
			hodler.title = (TextView) convertView.findViewById(R.id.title);
			hodler.img = (ImageView) convertView.findViewById(R.id.isfavoriteimg);
			hodler.row = (RelativeLayout) convertView.findViewById(R.id.row);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		// A flag of 1 shows the favourited image; any other value shows the plain one. The tag is
		// set to match, because the click handler reads it.
		if (leve1List.get(position).getIsFavorited() == 1) {
			hodler.img.setBackgroundResource(R.drawable.collection1);
			hodler.img.setTag(R.drawable.collection1);

		} else {
			hodler.img.setBackgroundResource(R.drawable.collection2);
			hodler.img.setTag(R.drawable.collection2);
		}
		final String id = leve1List.get(position).getId();
		final String title = leve1List.get(position).getTitle();
		hodler.img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The tag holds a boxed drawable id, so it is compared as text with the id of
				// collection1. A match means the guide is currently a favourite and is removed.
				if(v.getTag().toString().equals(String.valueOf(R.drawable.collection1))){
					Tools.deleteFavoritedRaiders(context, gamecode, id);
					v.setBackgroundResource(R.drawable.collection2);
					v.setTag(R.drawable.collection2);
					// Updating the entry as well as the stored favourites keeps the state when
					// this row scrolls away and is bound again.
					leve1List.get(position).setIsFavorited(0);
				}else{
					Tools.saveFavoritedRaiders(context, gamecode, id, title);
					v.setBackgroundResource(R.drawable.collection1);
					v.setTag(R.drawable.collection1);
					leve1List.get(position).setIsFavorited(1);
				}
			
			}});
		// An IndexOutOfBoundsException is printed, and the row is returned with its previous
		// title.
		try {
			hodler.title.setText(leve1List.get(position).getTitle());
		} catch (IndexOutOfBoundsException w) {
			w.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the title, the marker image and the row layout views of a list row.
	 */
	private class Hodler {
		TextView title;
		ImageView img;
		RelativeLayout row;
	}
}
