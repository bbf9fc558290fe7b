/*
 * Lists guides for one game, each row showing a title and a favourite icon that toggles on click.
 * The icon's background and tag are set from the entity's favourite flag on every bind. The click
 * handler flips both, calls Tools to save or delete the favourite under the game code given to the
 * constructor, and writes the new flag back into the list so later binds agree.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.common.Tools;
import com.game.raiders.entity.GameRaidersEntity;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;

public class FloatRaidersListAdapter extends BaseAdapter
{
	private ArrayList<GameRaidersEntity> leve1List;
	private Context context;
	private String gamecode;
	
	public FloatRaidersListAdapter(Context context, ArrayList<GameRaidersEntity> leve1List,String gamecode)
	{
		this.leve1List = leve1List;
		this.context = context;
		this.gamecode = gamecode;
		
	}
	
	public int getCount()
	{
		return leve1List.size();
	}
	
	public Object getItem(int position)
	{
		// Returns the position itself rather than the entity.
		return position;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Hodler hodler;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null)
		{
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.float_raiderslist_item, null);
			hodler.title = (TextView) convertView.findViewById(R.id.title);
			hodler.img = (ImageView) convertView.findViewById(R.id.isfavoriteimg);
			convertView.setTag(hodler);
		}
		else
		{
			hodler = (Hodler) convertView.getTag();
		}
		
		// Kept as finals so the click listener built below, which outlives this call, keeps the
		// values for this row.
		final String id = leve1List.get(position).getId();
		final String title =  leve1List.get(position).getTitle();
		
		
		hodler.title.setText(leve1List.get(position).getTitle());
		// A flag of 1 marks a favourite; any other value shows the unfavourited icon.
		if(1 == (leve1List.get(position).getIsFavorited()))
		{
			hodler.img.setBackgroundResource(R.drawable.collection1);
			hodler.img.setTag(R.drawable.collection1);
		}
		else
		{
			hodler.img.setBackgroundResource(R.drawable.collection2);
			hodler.img.setTag(R.drawable.collection2);
		}
		
		final int currentpositon = position;
		// A fresh listener replaces the old one on each bind, so a recycled view never acts on the
		// row it showed before.
		hodler.img.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// the tag holds the drawable id currently shown on the icon
				if(v.getTag().toString().equals(String.valueOf(R.drawable.collection1)))
				{
					Tools.deleteFavoritedRaiders(context, gamecode, id);
					v.setBackgroundResource(R.drawable.collection2);
					v.setTag(R.drawable.collection2);
					// Updating the entity keeps the icon right when the row scrolls away and is
					// bound again.
					leve1List.get(currentpositon).setIsFavorited(0);
				}
				else
				{
					Tools.saveFavoritedRaiders(context, gamecode, id,title);
					v.setBackgroundResource(R.drawable.collection1);
					v.setTag(R.drawable.collection1);
					leve1List.get(currentpositon).setIsFavorited(1);
				}
			}
		});
		
		return convertView;
	}
	
	private class Hodler
	{
		TextView title;
		ImageView img;
	}
}
