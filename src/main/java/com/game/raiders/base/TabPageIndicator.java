/*
 * Keeps a row of equal-width text tabs in step with a ViewPager's pages. Setting the pager takes
 * over its page-change listener and builds one tab for each adapter page. A tab tap moves the
 * pager, and the pager's onPageSelected repaints the tabs and passes the event on. Tabs are built
 * only in notifyDataSetChanged, so call it again after the adapter's page count changes.
 */
package com.game.raiders.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one a page of the pager, titled by the adapter's getPageTitle. A tap on a tab
 * selects its page; the pager's page events go on to the listener given to setOnPageChangeListener.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The pager must already have its adapter, because notifyDataSetChanged reads it at once. Any
	 * listener set earlier on the pager is replaced, so other code listens through
	 * setOnPageChangeListener.
	 */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 16, 0, 16);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share: 4 tabs on a 720-pixel
			// strip are 180 pixels wide each.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setCurrentItem(mViewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == item ? 0xFF2E7D32 : 0xFFE0E0E0);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		// Skipping the page already marked keeps setCurrentItem from calling back into the pager
		// for a page it has just selected.
		if (position != mSelectedTabIndex) {
			setCurrentItem(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
