package com.game.raiders.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The focus-image carousel. Views are made only as they show, so its adapters may report
 * Integer.MAX_VALUE items. While it is touched, the outer pager (if any) leaves the drag to it.
 */
@SuppressWarnings("deprecation")
public class ViewPagerGallery extends Gallery {

	private ViewPager mPager;

	public ViewPagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPager != null) {
			mPager.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
					&& event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
