/*
 * Shows a strip of game screenshots from a list of URL strings, each cell a third of the screen
 * wide. ImageLoader fetches each URL with options that show a loading drawable while fetching and
 * for an empty URL, and cache on disk. Cells are recycled through a holder stored in the view's
 * tag.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GameDetailScreenShotImgAdapter extends BaseAdapter
{
	ViewHolder holder = null;
	private Context context;
	private DisplayMetrics dm;
	private DisplayImageOptions options;

	private ArrayList<String> imglist;

	private ImageLoader imageloader;

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 *
	 * @param context
	 * @param dm
	 * @param imglist
	 *            : 焦点图列表
	 */
	public GameDetailScreenShotImgAdapter(Context context, DisplayMetrics dm, ArrayList<String> imglist)
	{
		this.context = context;
		this.dm = dm;
		this.imglist = imglist;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)// 设置显示图片过程中图片
				.showImageForEmptyUri(R.drawable.loading)// 没有图片资源的默认图片
				.cacheOnDisc().build();

		imageloader = ImageLoader.getInstance();

	}

	@Override
	public int getCount()
	{
		return imglist.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Unlike the other adapters here, returns the actual URL string at that position.
		return imglist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gamedetail_screenshotimg, null);
			holder.focusimage = (ImageView) convertView.findViewById(R.id.item1);
			// Only the width is set, once per inflated cell; the cast needs the image's parent to
			// be a FrameLayout.
			FrameLayout.LayoutParams imglp = (FrameLayout.LayoutParams) holder.focusimage.getLayoutParams();

			// Integer division: a 1080 px wide screen gives 360 px cells.
			imglp.width = dm.widthPixels/3;

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, so a recycled cell gets the URL for its new position.
		imageloader.displayImage(imglist.get(position), holder.focusimage, options);

		return convertView;
	}

	public class ViewHolder
	{
		protected ImageView focusimage;
	}
}
