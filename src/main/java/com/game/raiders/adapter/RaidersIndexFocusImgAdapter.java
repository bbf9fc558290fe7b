/*
 * Feeds a looping focus-image banner. It reports Integer.MAX_VALUE items and maps each position
 * back onto the real list with a modulo, so scrolling does not reach an end. Each page is one
 * full-width image with a 540:320 aspect, loaded by Universal Image Loader with a loading
 * placeholder shown both while loading and for an empty URL.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.raiders.entity.GameRaidersEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RaidersIndexFocusImgAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private Context context;
	private ArrayList<GameRaidersEntity> raiderslist;
	private ImageLoader imageloader;
	private DisplayMetrics dm;
	/**
	 * Real number of entries, refreshed on each getCount call and used as the divisor in getView.
	 */
	private int count;
	ViewHolder holder = null;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public RaidersIndexFocusImgAdapter(Context context,DisplayMetrics dm,ArrayList<GameRaidersEntity> raiderslist) {
		this.context = context;
		this.dm = dm;
		this.raiderslist = raiderslist;
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading).cacheOnDisc().build();
		imageloader = ImageLoader.getInstance();
	}

	/**
	 * 返回极大值以实现无限循环滚动，真实数量记录在count中
	 */
	@Override
	public int getCount() {
		// count is refreshed only here, and getView divides by it, so an empty raiderslist reports
		// no items.
		count=raiderslist.size();
		if (count == 0)
			return 0;
		return Integer.MAX_VALUE;
		
	}
	
	/**
	 * Returns count as last set by getCount; it is 0 until getCount has run.
	 */
	public int getItemCount(){
		return count;
	}
	@Override
	public Object getItem(int position) {
		// Wraps the position onto the real list; with 5 entries, position 12 returns entry 2.
		return raiderslist.get(position % raiderslist.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		// Only a new page is inflated and sized; a recycled page keeps its params and holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.first_home_fragment_focusimg, null);
			holder.focusimage = (ImageView) convertView.findViewById(R.id.item1);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) holder.focusimage.getLayoutParams();
			imglp.width = dm.widthPixels;
			// Height is the width × 320 / 540 in floating point, then truncated; 1080 px wide
			// gives 640 px.
			imglp.height = (int) (dm.widthPixels * 320 / 540.0);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With count 3, position 7 shows entry 1; the modulo uses count from the latest getCount.
		imageloader.displayImage(raiderslist.get(position%count).getImg(), holder.focusimage, options);
		
		return convertView;
	}
	/**
	 * Holds the banner's image view so it is looked up only once per inflated page.
	 */
	public class ViewHolder{
		protected ImageView focusimage;
	}
}
