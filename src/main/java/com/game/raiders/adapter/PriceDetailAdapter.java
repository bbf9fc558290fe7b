/*
 * Shows price entries as rows with a name, a new price and a button whose label is the same
 * literal on every row. Rows are recycled through a holder kept in the view tag, and no click
 * handling is attached here.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.game.raiders.entity.PriceDetailEntity;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;

public class PriceDetailAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Entries read by position; getCount follows the list's size.
	 */
	private ArrayList<PriceDetailEntity> leve1List;
	public PriceDetailAdapter(Context context, ArrayList<PriceDetailEntity> leve1List) {
		this.leve1List = leve1List;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Hodler hodler;
		// Inflates and looks up children only for a new row; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(
					R.layout.pricedetail_item, null);
			hodler.pricename = (TextView) convertView.findViewById(R.id.pricename);
			hodler.newprice = (TextView) convertView.findViewById(R.id.newprice);
			hodler.buy = (Button) convertView
					.findViewById(R.id.buy);
			
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();

		}
		
		// Both texts are reset on every bind, so a recycled row never keeps the previous entry's
		// values.
		hodler.pricename.setText(leve1List.get(position).getPricename());
		hodler.newprice.setText(leve1List.get(position).getNewprice());
		hodler.buy.setText("预订");
		return convertView;
	}

	private class Hodler {
		TextView pricename;
		TextView newprice;
		TextView channel;
		Button buy;
	}
}
