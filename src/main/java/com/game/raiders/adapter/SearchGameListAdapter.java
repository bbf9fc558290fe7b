/*
 * Turns a list of game entries into ranked rows for a list view. Each row shows a rank badge based
 * on its position, the game's name and class, its download count, a version/language/size line and
 * an icon that the shared Universal Image Loader instance fetches asynchronously. getView reuses
 * recycled rows through a holder kept in each row's tag, so child views are looked up only once
 * per inflated row.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.entity.GameEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class SearchGameListAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference, so getCount and getView always read the caller's current contents.
	 */
	private ArrayList<GameEntity> leve1List;
	private Context context;
	private ImageLoader imageDownloader1;
	private DisplayImageOptions options;
	
	
	public SearchGameListAdapter(Context context,ArrayList<GameEntity> leve1List){
		this.leve1List=leve1List;
		this.context=context;
		
		imageDownloader1 = ImageLoader.getInstance();
		// Sets placeholders for a missing URL and for a failed load, a disk cache, RGB_565 bitmaps
		// (2 bytes per pixel) and a 300 ms fade-in. resetViewBeforeLoading clears a recycled row's
		// old icon before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return leve1List.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the GameEntity, so callers that need the entry must
		// index the list themselves.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Only a fresh row is inflated and searched; a recycled row brings its holder back through
		// getTag.
		if(convertView==null){
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.searchgamelist_item, null);
			hodler.gamename = (TextView) convertView.findViewById(R.id.gamename);
			hodler.gameclass = (TextView) convertView.findViewById(R.id.gameclass);
			hodler.downloadtimes = (TextView) convertView.findViewById(R.id.downloadtimes);
			hodler.detail = (TextView) convertView.findViewById(R.id.detail);
			hodler.img = (ImageView) convertView.findViewById(R.id.img);
			hodler.ranking = (TextView) convertView.findViewById(R.id.ranking);
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		try {
			// Ranks are 1-based, so position 0 shows "1".
			hodler.ranking.setText(String.valueOf(position + 1));
			// Every branch sets a background, including the last one. A recycled row that last
			// showed rank 1–3 would otherwise keep that badge.
			if (position == 0) {
				hodler.ranking.setBackgroundResource(R.drawable.corner_ranking_first);
			}else if(position == 1) {
				hodler.ranking.setBackgroundResource(R.drawable.corner_ranking_second);
			}else if(position == 2) {
				hodler.ranking.setBackgroundResource(R.drawable.corner_ranking_third);
			}else {
				hodler.ranking.setBackgroundResource(R.drawable.corner_ranking_other);
			}
			hodler.gamename.setText(leve1List.get(position).getGameName());
			hodler.gameclass.setText(leve1List.get(position).getGameClass());
			// Below 10000 the raw count is shown with 次. From 10000 up the count divided by 10000
			// is shown with 万, so 9999 stays as is and 10000 shows as one 万.
			if (leve1List.get(position).getDownloadtimes() < 10000){
				hodler.downloadtimes
				.setText("下载次数:" + leve1List.get(position).getDownloadtimes() + "次");
			}else {
				hodler.downloadtimes
				.setText("下载次数:" + leve1List.get(position).getDownloadtimes() / 10000 + "万次");
			}
			// Joins version, language and size with " | " separators and appends MB to the size.
			hodler.detail.setText(leve1List.get(position).getAppversion() + "  |  "
					+ leve1List.get(position).getLanguage() + "  |  "
					+ leve1List.get(position).getPackageSize() + "MB");
			String imageUrl = leve1List.get(position).getIcon();
			// A null or empty URL gets the options' empty-URL image.
			imageDownloader1.displayImage(imageUrl, hodler.img,options);
		} catch (IndexOutOfBoundsException ie) {
			// If the position is past the end of the list (for example, the list shrank before a
			// redraw), the error is only logged and the row comes back with whatever it last
			// showed.
			ie.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * One holder is created per inflated row and stored in the row's tag.
	 */
	private class Hodler{
		TextView gamename,downloadtimes,detail,ranking,gameclass;
		ImageView img;
	}

}
