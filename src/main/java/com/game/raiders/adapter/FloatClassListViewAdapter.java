/*
 * Fills a grid or list with category cells, each showing a name and a network image loaded through
 * the shared ImageLoader singleton. The constructor builds one set of display options that every
 * cell reuses. getView inflates a cell only when no recycled view is offered, and sizes its image
 * from the display metrics passed in at construction. Recycled cells are reused through a holder
 * kept in the view's tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.raiders.entity.GameRaidersClassEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class FloatClassListViewAdapter extends BaseAdapter
{
	private ArrayList<GameRaidersClassEntity> gameRaidersClassList;
	private Context context;
	private ImageLoader imageDownloader1;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	private DisplayMetrics dm;

	public FloatClassListViewAdapter(Context context, ArrayList<GameRaidersClassEntity> gameRaidersClassList,DisplayMetrics dm)
	{
		this.gameRaidersClassList = gameRaidersClassList;
		this.context = context;
		this.dm = dm;
		imageDownloader1 = ImageLoader.getInstance();
		
		// Options are built once per adapter: placeholder drawables for an empty URL or a failed
		// load, the view cleared before each load, disk caching, exact scaling, RGB_565 bitmaps
		// and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				//是否图片加载好后渐入的动画时间
				.displayer(new FadeInBitmapDisplayer(300)) 					//渐变，,渐现
				.build();
	}

	public int getCount()
	{
		return gameRaidersClassList.size();
	}

	public Object getItem(int position)
	{
		// Returns the position itself rather than the GameRaidersClassEntity.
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
			convertView = inflater.inflate(R.layout.float_raidersgridview_item, null);
			hodler.title = (TextView) convertView.findViewById(R.id.classname);
			hodler.img = (ImageView) convertView.findViewById(R.id.classimg);
			// Sizing happens only on first inflation, so a recycled cell keeps the size it got
			// then; the cast needs the image's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) hodler.img.getLayoutParams();
			//如果是横屏的话，开屏展示是屏幕的80%
			if (dm.widthPixels > dm.heightPixels)
			{
				// Landscape example: a 1920x1080 screen at density 2 gives 1536.0 - 320, cast to
				// 1216 and halved to 608 px.
				imglp.width = (int) (dm.widthPixels * 0.8-(int) (80 * 2 * dm.density) )/2;
			}
			else
			{
				// Portrait example: a 1080 px wide screen at density 3 gives (1080 - 60) / 2 = 510
				// px.
				imglp.width = (dm.widthPixels - (int) (5 * 4 * dm.density)) / 2;
			}
			// Keeps a 214:143 aspect ratio with integer math, so a 510 px width gives 72930 / 214
			// = 340 px high.
			imglp.height = imglp.width * 143 / 214;
			convertView.setTag(hodler);
		}
		else
		{
			hodler = (Hodler) convertView.getTag();
		}
		
		String classname = gameRaidersClassList.get(position).getClassName();
		
		hodler.title.setText(classname);
		try
		{
			String imageUrl = gameRaidersClassList.get(position).getClassImg();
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
		TextView title;

		ImageView img;

	}
}
