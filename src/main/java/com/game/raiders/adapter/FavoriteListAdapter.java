/*
 * Lists the user's favorite games with name, HTML description and icon, each with a delete
 * control. The adapter does not change the list itself: a delete tap hands the game code and row
 * position to the owning FavoriteRaidersListActivity, which is expected to update the list and
 * refresh the adapter. Rows are recycled through a tag-stored holder.
 */
package com.game.raiders.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.entity.GameEntity;
import com.talvelin.game.raiders.g2220.activity.FavoriteRaidersListActivity;
import com.talvelin.game.raiders.g2220.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class FavoriteListAdapter extends BaseAdapter {

    private ArrayList<GameEntity> leve1List;
    /**
     * Typed as the concrete activity so delete taps can call its deleteFavoriteRaider method.
     */
    private FavoriteRaidersListActivity context;

    private ImageLoader imageDownloader1;
    private DisplayImageOptions options;


    public FavoriteListAdapter(FavoriteRaidersListActivity context, ArrayList<GameEntity> leve1List) {
        this.leve1List = leve1List;
        this.context = context;

        imageDownloader1 = ImageLoader.getInstance();
        // Besides the empty and error fallbacks and disk caching, icons are scaled to exactly the
        // view size, decoded as RGB_565 (two bytes per pixel) and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public int getCount() {
        return leve1List.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the GameEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            hodler = new Hodler();
            convertView = inflater.inflate(R.layout.favoriteraiderslist_item, null);
            hodler.gamename = (TextView) convertView.findViewById(R.id.gamename);
            hodler.desc = (TextView) convertView.findViewById(R.id.gamedesc);
            hodler.img = (ImageView) convertView.findViewById(R.id.img);
            hodler.deleteimg = (TextView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Position and game code are captured for the listener, which is replaced on every bind so
        // a recycled row deletes its current game.
        final int listposition = position;
        final String gamecode = leve1List.get(position).getGameCode();

        //删除收藏
        hodler.deleteimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.deleteFavoriteRaider(gamecode, listposition);
            }
        });

        try {
            hodler.gamename.setText(leve1List.get(position).getGameName());
            // The description is parsed as HTML, so markup in it is rendered rather than shown as
            // raw tags.
            hodler.desc.setText(Html.fromHtml(leve1List.get(position).getDesc()));
            String imageUrl = leve1List.get(position).getIcon();
            // A null or empty URL gets the options' empty-URL image.
            imageDownloader1.displayImage(imageUrl, hodler.img, options);
        } catch (IndexOutOfBoundsException w) {
            w.printStackTrace();
        }
        return convertView;
    }

    /**
     * 复用控件类
     */
    private class Hodler {
        TextView gamename;
        ImageView img;
        TextView desc;
        TextView deleteimg;
    }
}
