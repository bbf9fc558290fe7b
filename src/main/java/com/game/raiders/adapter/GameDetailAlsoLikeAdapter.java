/*
 * Shows a set of suggested games, each cell with a name and an icon loaded through the shared
 * ImageLoader singleton. The constructor builds one display-options object shared by all cells.
 * getView inflates a cell only when no recycled view is given, otherwise reuses the holder kept in
 * the view's tag, and then binds the game at that position.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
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

public class GameDetailAlsoLikeAdapter extends BaseAdapter
{

	private ArrayList<GameEntity> gameList;

	private Context context;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	private ImageLoader imageDownloader1;
	private DisplayMetrics dm;

	public GameDetailAlsoLikeAdapter(Context context, ArrayList<GameEntity> gameList, DisplayMetrics dm)
	{
		this.gameList = gameList;
		this.context = context;
		this.dm = dm;
		imageDownloader1 = ImageLoader.getInstance();
		// One options object for every cell: placeholder drawables for empty URLs and failed
		// loads, the view cleared before each load, disk caching, exact scaling, RGB_565 bitmaps
		// and a 300 ms fade-in.
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();// 渐变，,渐现
	}

	public int getCount()
	{
		return gameList.size();
	}

	public Object getItem(int position)
	{
		// Returns the position, not the GameEntity, so callers needing the game must index the
		// list they passed in.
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
			convertView = inflater.inflate(R.layout.gamedetail_alsolike, null);
			hodler.gamename = (TextView) convertView.findViewById(R.id.gamename);
			hodler.img = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(hodler);
		}
		else
		{
			hodler = (Hodler) convertView.getTag();
		}

		@SuppressWarnings("unused")
		String id = gameList.get(position).getGameCode();
		String gamename = gameList.get(position).getGameName();

		hodler.gamename.setText(gamename);
		// Only an IndexOutOfBoundsException is caught here, and the name above is read outside the
		// try, so a bad position throws there first.
		try
		{
			String imageUrl = gameList.get(position).getImg();
			// A null or empty URL gets the options' empty-URL image.
			imageDownloader1.displayImage(imageUrl, hodler.img, options);
		}
		catch (IndexOutOfBoundsException w)
		{
			w.printStackTrace();
		}
		return convertView;
	}

	private class Hodler
	{
		ImageView img;

		TextView gamename;

	}
}
