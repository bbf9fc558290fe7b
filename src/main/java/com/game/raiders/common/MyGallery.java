/*
 * A horizontal LinearLayout that builds every adapter item at once, with no view reuse, and turns
 * child clicks into OnItemClickListener callbacks. setAdapter appends children and refresh clears
 * them before appending. The margin setters edit the one LayoutParams that every child receives,
 * so margins set before setAdapter or refresh apply to all children alike.
 */
package com.game.raiders.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 横向排列适配器所有子项的布局容器，刷新时清空后重新加载全部子项。
 */

public class MyGallery extends LinearLayout {

    private LinearLayout.LayoutParams mLayoutParams;

    private AdapterView.OnItemClickListener onItemClickListener;

    public MyGallery(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);


        initLayoutParams();

    }

    /**
     * 初始化布局参数
     */
    private void initLayoutParams() {
        mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);


        initLayoutParams();

    }

    @SuppressLint("NewApi")
    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setOrientation(LinearLayout.HORIZONTAL);


        initLayoutParams();

    }


    /**
     * 依次取出适配器的每个子视图并加入布局
     */
    public void setAdapter(BaseAdapter adapter) {
        // getView is called with no convertView and no parent, so the adapter must build a fresh
        // view for each position. Calling this twice without refresh adds a second copy of every
        // item.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(position, null, null);
            // The id is read once here, so click callbacks do not see later adapter changes until
            // refresh runs.
            final long id = adapter.getItemId(position);

            /**  将点击事件内部暴露出来，让外层实现 */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter; with none set, clicks do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, view, position, id);
                    }
                }
            });

            // Padding is in pixels and replaces any padding the adapter put on the view.
            view.setPadding(8, 8, 8, 8);

            this.addView(view, mLayoutParams);
        }


    }


    public void setLayoutMarginLeft(int leftMargin) {
        mLayoutParams.leftMargin = leftMargin;
    }


    public void setLayoutMarginRight(int rightMargin) {
        mLayoutParams.rightMargin = rightMargin;
    }

    /**
     * 设置子项点击监听，点击时回调的AdapterView参数为null
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 清空所有子视图后重新加载全部子项
     *
     * @param adapter
     */
    public void refresh(BaseAdapter adapter) {
        this.removeAllViews();

        this.setAdapter(adapter);


    }

    public void setLayoutMarginTop(int value) {
        mLayoutParams.topMargin = value;
    }

}
