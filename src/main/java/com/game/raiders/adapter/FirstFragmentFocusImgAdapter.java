/*
 * Feeds a looping carousel of focus images: getCount reports Integer.MAX_VALUE for any non-empty
 * data so the carousel can scroll forever, and getView maps each position back onto the real items
 * with a modulo. Each image is sized to the full screen width at a 270:160 ratio and loaded
 * through the shared ImageLoader.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.game.raiders.entity.GameRaidersEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FirstFragmentFocusImgAdapter extends ArrayAdapter<GameRaidersEntity> {
	private Context context;
	/**
	 * Real item count, updated only in getCount; getView divides by it, so getCount must have run
	 * after items were added, or the modulo divides by zero.
	 */
	private int count;
	private DisplayImageOptions options;
	ViewHolder holder = null;
	private DisplayMetrics dm;
    private ImageLoader imageloader;

	public FirstFragmentFocusImgAdapter(Context context, DisplayMetrics dm) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter default.
		super(context, 0);
		this.context = context;
		this.dm = dm;
		// The loading drawable is shown both while an image loads and when its URL is empty.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).cacheOnDisc().build();
        imageloader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		count = super.getCount();
		if (count == 0)
			return 0;
		// A very large count lets the carousel scroll forward without end.
		return Integer.MAX_VALUE;
	}

	/**
	 * Real number of items as of the last getCount call.
	 */
	public int getItemCount() {
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Maps the virtual position onto a real item, e.g. with 3 items position 7 shows item 1.
		GameRaidersEntity cms = getItem(position % count);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.first_home_fragment_focusimg, null);
			holder.focusimage = (ImageView) convertView.findViewById(R.id.item1);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) holder.focusimage.getLayoutParams();
			imglp.width = dm.widthPixels;
			// Height keeps a 270:160 ratio to the screen width, e.g. 1080 px wide gives 640 px
			// tall; it is set only when a row is first inflated.
			imglp.height = (int) (dm.widthPixels * 160 / 270.0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        imageloader.displayImage(cms.getImg(),holder.focusimage,options);
		return convertView;
	}

	public class ViewHolder {
		protected ImageView focusimage;
	}

}
