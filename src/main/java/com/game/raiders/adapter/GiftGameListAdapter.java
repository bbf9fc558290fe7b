/*
 * Lists gift packs, each row showing a title, the source site after a fixed label, and an icon
 * loaded through the shared ImageLoader singleton. The constructor builds one display-options
 * object reused for every row. getView inflates a row only when no recycled view is given,
 * otherwise takes the holder from the view's tag, and then binds the entity at that position.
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

import com.game.raiders.entity.GiftEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class GiftGameListAdapter extends BaseAdapter
{
	private ArrayList<GiftEntity> leve1List;
	
	private Context context;
	private ImageLoader imageDownloader1;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	
	public GiftGameListAdapter(Context context, ArrayList<GiftEntity> leve1List)
	{
		this.leve1List = leve1List;
		this.context = context;
		imageDownloader1 = ImageLoader.getInstance();
		// Placeholder drawables cover an empty URL and a failed load. The view is cleared before
		// each load so a recycled row does not keep its previous icon while loading. Images are
		// cached on disk, scaled exactly, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading()
		.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		//是否图片加载好后渐入的动画时间
		.displayer(new FadeInBitmapDisplayer(300)) //渐变，,渐现
		.build();
	}
	
	public int getCount()
	{
		return leve1List.size();
	}
	
	public Object getItem(int position)
	{
		// Returns the position rather than the GiftEntity.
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
			convertView = inflater.inflate(R.layout.packslist_item, null);
			hodler.giftTitle = (TextView) convertView.findViewById(R.id.giftTitle);
			hodler.fromsite = (TextView) convertView.findViewById(R.id.fromsite);
			hodler.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(hodler);
		}
		else
		{
			hodler = (Hodler) convertView.getTag();
		}
		
		// All three bindings share this try, so an out-of-range position prints the trace and
		// leaves the recycled row's earlier text and image in place.
		try
		{
			hodler.giftTitle.setText(leve1List.get(position).getTitle());
			hodler.fromsite.setText("来自:"+leve1List.get(position).getFromSite());
			String imageUrl = leve1List.get(position).getIcon();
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

		TextView giftTitle;
		

		TextView fromsite;

		ImageView img;

	}
}
