/*
 * Shows guide categories as titled images for the game whose code and name the caller supplies
 * through the constructor. Each image is sized from the screen width when its row is first
 * inflated and is loaded asynchronously by Universal Image Loader. Tapping an image starts either
 * the gift list or the guide list for that category, passing along the game it was built for. Rows
 * are recycled through a holder kept in the view tag.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.raiders.entity.GameRaidersClassEntity;
import com.talvelin.game.raiders.g2220.activity.GameGiftListActivity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.talvelin.game.raiders.g2220.activity.RaidersListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class RaidersIndexClassListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<GameRaidersClassEntity> gameRaidersClassList;
	/**
	 * Screen metrics read only when a row is inflated, to size its image.
	 */
	private DisplayMetrics dm;
	/**
	 * Game code and name given by the caller, forwarded unchanged to the screens this adapter
	 * starts.
	 */
	private String gamecode;
	private String gamename;
	private ImageLoader imageDownloader1;
	/**
	 * Options give fallback images for an empty URL and for a failed load, and reset the view
	 * before each load so a recycled row does not briefly show another category. They also cache
	 * on disk, scale exactly, decode to RGB_565 and fade in over 300 ms.
	 */
	private DisplayImageOptions options;

	public RaidersIndexClassListAdapter(Context context,
			ArrayList<GameRaidersClassEntity> gameRaidersClassList,
			DisplayMetrics dm, String gamecode, String gamename) {
		this.gameRaidersClassList = gameRaidersClassList;
		this.context = context;
		this.dm = dm;
		this.gamecode = gamecode;
		this.gamename = gamename;
		imageDownloader1 = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	
	@Override
	public int getCount() {
		return gameRaidersClassList.size();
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
		// New rows are inflated and sized once; later binds reuse the holder stored in the tag.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.home_raidersclass_item, null);
			hodler.title = (TextView) convertView.findViewById(R.id.classname);
			hodler.img = (ImageView) convertView.findViewById(R.id.classimg);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) hodler.img.getLayoutParams();
			// Half of the width left after 32 dp of margins. Example: 1080 px at density 3.0 gives
			// (1080 − 96) / 2 = 492 px.
			imglp.width = (dm.widthPixels  - (int) ((16 + 16) * dm.density + 0.5f)) / 2;
			// Integer math keeps the 214:143 ratio: 492 × 143 / 214 = 70356 / 214, which truncates
			// to 328 px.
			imglp.height = (imglp.width * 143) / 214;                               //ldpi = 143/214,mdpi = 143/214,hdpi = 143/214,xhdpi = 143/214
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();

		}
		final String classname = gameRaidersClassList.get(position).getClassName();
		final String classcode = gameRaidersClassList.get(position).getClassCode();
		// Final locals holding the constructor's values so the listener below can capture them.
		final String gamecode = this.gamecode;
		final String gamename = this.gamename;
		hodler.title.setText(classname);
		hodler.img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A category whose name equals the literal opens the gift list with only its code,
				// as "classid", and the game name. Every other category opens the guide list with
				// the class and game fields.
				if(classname.equals("礼包")){
					intent.putExtra("classid", classcode);
					intent.putExtra("gamename", gamename);
					intent.setClass(context, GameGiftListActivity.class);
					
				}else{
					intent.putExtra("classname", classname);
					intent.putExtra("classcode", classcode);
					intent.putExtra("gamecode", gamecode);
					intent.putExtra("gamename", gamename);
					intent.setClass(context, RaidersListActivity.class);
				}		
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}});
		// If the lookup throws IndexOutOfBoundsException, the trace is printed and the row keeps
		// whatever image it had.
		try {
			String imageUrl = gameRaidersClassList.get(position).getClassImg();
			// A null or empty URL gets the options' empty-URL image.
			imageDownloader1.displayImage(imageUrl, hodler.img, options);
		} catch (IndexOutOfBoundsException w) {
			w.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the title and image views of a row.
	 */
	private class Hodler {
		TextView title;
		ImageView img;
	}
}
