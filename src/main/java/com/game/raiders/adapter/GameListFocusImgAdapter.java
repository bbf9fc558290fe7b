/*
 * Feeds an endlessly scrolling banner of full-width game images. Items are held in ArrayAdapter's
 * own storage. getCount caches the real item count in a field and reports Integer.MAX_VALUE, and
 * getView maps any position back onto the real items with a modulo. getCount must therefore run
 * before getView so the cached count used in the modulo is current.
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

import com.game.raiders.entity.GameEntity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameListFocusImgAdapter extends ArrayAdapter<GameEntity> {
	ViewHolder holder = null;
	private Context context;
	private DisplayMetrics dm;
	private DisplayImageOptions options;
	private int count;
	
	private ImageLoader imageloader;

	/**
	 * 
	 * @param context
	 * @param dm
	 */
	public GameListFocusImgAdapter(Context context, DisplayMetrics dm) {
		super(context, 0);
		this.context = context;
		this.dm = dm;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading).cacheOnDisc().build();

		imageloader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		this.count = super.getCount();

		// an empty adapter must not report items, getView would divide by zero
		if (count == 0)
			return 0;
		return Integer.MAX_VALUE; // 为了能实现循环效果
	}

	/**
	 * Returns the real count as cached by the last getCount call, or 0 before the first call.
	 */
	public int getItemCount() {
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With 3 items, position 7 maps to 7 % 3 = 1, the second item.
		final GameEntity cms = getItem(position % count);
		LayoutInflater inflater = LayoutInflater.from(context);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.first_home_fragment_focusimg, null);
			holder.focusimage = (ImageView) convertView
					.findViewById(R.id.item1);
			LinearLayout.LayoutParams imglp = (LinearLayout.LayoutParams) holder.focusimage
					.getLayoutParams();
			
			imglp.width = dm.widthPixels;
			// Height keeps a 550:412 ratio; a 1080 px screen gives 444960 / 550.0 = 809.01,
			// truncated to 809 px.
			imglp.height = (int) (dm.widthPixels * 412 / 550.0);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageloader.displayImage(cms.getImg(),
				holder.focusimage, options);

		return convertView;
	}

	public class ViewHolder {
		protected ImageView focusimage;
	}
}
