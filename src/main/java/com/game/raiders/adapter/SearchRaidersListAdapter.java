/*
 * Binds game entries to search-result rows that show the game name, an HTML-rendered description
 * and an icon loaded asynchronously through the shared Universal Image Loader instance. Rows are
 * recycled through a holder stored in each view's tag, and a missing list index is logged instead
 * of thrown.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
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

/**
 * 攻略搜索
 *
 */
public class SearchRaidersListAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference, so the row count and row contents follow the caller's list.
	 */
	private ArrayList<GameEntity> leve1List;
	private Context context;
	private ImageLoader imageDownloader1;
	private DisplayImageOptions options;
	
	
	public SearchRaidersListAdapter(Context context,ArrayList<GameEntity> leve1List){
		this.leve1List=leve1List;
		this.context=context;
		
		imageDownloader1 = ImageLoader.getInstance();
		// The empty-URL and failure placeholders, disk cache, RGB_565 bitmaps and 300 ms fade-in
		// match SearchGameListAdapter. Resetting before loading stops a recycled row from flashing
		// its previous icon.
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
		// Returns the position, not the entity.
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
		// Inflation and findViewById run only for a new row; recycled rows reuse the cached
		// holder.
		if(convertView==null){
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.searchraiderslist_item, null);
			hodler.gamename = (TextView) convertView.findViewById(R.id.gamename);
			hodler.desc = (TextView) convertView.findViewById(R.id.gamedesc);
			hodler.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(hodler);
		}else{
			hodler=(Hodler) convertView.getTag();
		}
		try {
			hodler.gamename.setText(leve1List.get(position).getGameName());
			// Html.fromHtml renders any markup in the description as styled text instead of
			// showing the raw tags.
			hodler.desc.setText(Html.fromHtml(leve1List.get(position).getDesc()));
			String imageUrl = leve1List.get(position).getIcon();
			// A null or empty URL gets the options' empty-URL image.
			imageDownloader1.displayImage(imageUrl, hodler.img,options);
		} catch (IndexOutOfBoundsException ie) {
			// An index beyond the list end is logged and the row is returned unchanged.
			ie.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Caches a row's three child views so they are looked up only once.
	 */
	private class Hodler{
		TextView gamename,desc;
		ImageView img;
	}

}
