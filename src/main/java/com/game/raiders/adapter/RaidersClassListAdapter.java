/*
 * Shows guide categories for this app's own game as titled images. Each image is sized from the
 * screen width when its row is first inflated and is loaded asynchronously by Universal Image
 * Loader. Tapping it opens either the gift list or the guide list for that category. The game name
 * and code come from string resources, not from the caller.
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

public class RaidersClassListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<GameRaidersClassEntity> gameRaidersClassList;
	/**
	 * Screen metrics used to size each category image.
	 */
	private DisplayMetrics dm;
	private ImageLoader imageDownloader1;
	/**
	 * Shared loader options: fallback images for an empty URL and for a failed load, and a reset
	 * before each load so a recycled row does not keep showing the previous category's picture.
	 * Also disk caching, exact scaling, RGB_565 at two bytes per pixel, and a 300 ms fade-in.
	 */
	private DisplayImageOptions options;

	public RaidersClassListAdapter(Context context,
			ArrayList<GameRaidersClassEntity> gameRaidersClassList,
			DisplayMetrics dm) {
		this.gameRaidersClassList = gameRaidersClassList;
		this.context = context;
		this.dm = dm;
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
		// Size is set only on inflation, because a recycled row keeps its layout params.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.home_raidersclass_item, null);
			hodler.title = (TextView) convertView.findViewById(R.id.classname);
			hodler.img = (ImageView) convertView.findViewById(R.id.classimg);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) hodler.img.getLayoutParams();
			// Half of the screen width left after 32 dp of margins, rounded to pixels. Example:
			// 720 px at density 2.0 gives (720 − 64) / 2 = 328 px.
			imglp.width = (dm.widthPixels  - (int) ((16+16) * dm.density + 0.5f)) / 2;
			// Keeps a 214:143 ratio with integer division; a width of 328 gives 328 × 143 / 214 =
			// 46904 / 214, which truncates to 219 px.
			imglp.height = (imglp.width * 143) / 214;    //ldpi = 143/214,mdpi = 143/214,hdpi = 143/214,xhdpi = 143/214
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();

		}
		final String raidersclassname = gameRaidersClassList.get(position).getClassName();
		final String raidersclasscode = gameRaidersClassList.get(position).getClassCode();		
		// Every category opens for the same game, the one named in this app's resources.
		final String gamename = context.getString(R.string.app_name);
		final String gamecode = context.getString(R.string.gamecode);
		hodler.title.setText(raidersclassname);
		hodler.img.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					Intent intent = new Intent();
					// The category whose name equals the literal goes to the gift list, with its
					// code passed as "classid". Any other category opens the guide list with the
					// class code, class name, game code and game name.
					if(raidersclassname.equals("礼包")){
						intent.putExtra("classid", raidersclasscode);
						intent.putExtra("gamename", gamename);
						intent.setClass(context, GameGiftListActivity.class);
						
					}else{
						intent.putExtra("classcode", raidersclasscode);
						intent.putExtra("classname", raidersclassname);
						intent.putExtra("gamecode", gamecode);
						intent.putExtra("gamename", gamename);
						intent.setClass(context, RaidersListActivity.class);
					}
					// The flag is added in both branches, so a Context that is not an Activity can
					// still start the screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
			
			}});
		// An IndexOutOfBoundsException is printed and the row is returned without a new image
		// request.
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
	 * Caches the title and image views of a row so they are looked up only once.
	 */
	private class Hodler {
		TextView title;
		ImageView img;
	}
}
