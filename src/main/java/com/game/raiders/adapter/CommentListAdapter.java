/*
 * Shows comments in a list, one row per CommentEntity, with its creation time and content in a
 * commentlist_item row; getView reuses recycled rows by keeping their looked-up TextViews in a
 * holder stored as the view's tag.
 */
package com.game.raiders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.raiders.entity.CommentEntity;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;

/**
 * 评论列表  适配器
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so later changes to it show up once the owner calls
     * notifyDataSetChanged.
     */
    private ArrayList<CommentEntity> leve1List;
    private Context context;

    public CommentListAdapter(Context context, ArrayList<CommentEntity> leve1List) {
        this.leve1List = leve1List;
        this.context = context;
    }

    @Override
    public int getCount() {
        return leve1List.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CommentEntity; callers wanting the entity must
        // index their own list.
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
        // Only a new row is inflated and searched for its TextViews; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            hodler = new Hodler();
            convertView = inflater.inflate(R.layout.commentlist_item, null);
            hodler.commenttime = (TextView) convertView.findViewById(R.id.commenttime);
            hodler.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Both texts are set on every bind, because a recycled row still shows the text of the
        // item it last held.
        hodler.commenttime.setText(leve1List.get(position).getCreatetime());
        hodler.content.setText(leve1List.get(position).getContent());
        return convertView;
    }
    /**
     * 复用控件类
     */
    private class Hodler {
        TextView commenttime;
        TextView content;
    }
}
