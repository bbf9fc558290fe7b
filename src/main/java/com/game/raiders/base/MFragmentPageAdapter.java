/*
 * Feeds a ViewPager with MFragment pages, each showing the view it already holds rather than
 * building a new one. The pager adds and removes those views as it keeps pages around, and it uses
 * the fragment itself as the page key that isViewFromObject matches. Each fragment keeps its one
 * view across removals, so the view is put back as it was left.
 */
package com.game.raiders.base;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pages over the added MFragments' views. A page's fragment is told onDisplay() when it is shown,
 * and the host hands on its lifecycle through onDisplay, onPause, onStop and onActivityResult.
 */
public class MFragmentPageAdapter extends PagerAdapter {

	protected Activity activity;
	private ArrayList<MFragment> fragments = new ArrayList<MFragment>();
	/**
	 * The primary page last told onDisplay. It is null until the pager first picks one, so
	 * onDisplay() does nothing before then.
	 */
	private MFragment current;

	public MFragmentPageAdapter(Activity activity) {
		this.activity = activity;
	}

	public void add(MFragment fragment) {
		fragments.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {
		return view == ((MFragment) object).view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MFragment fragment = fragments.get(position);
		container.addView(fragment.view);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((MFragment) object).view);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this on many layouts and scrolls, and the check keeps onDisplay to once
		// for each change of page.
		if (object != current) {
			current = (MFragment) object;
			current.onDisplay();
		}
	}

	/** Shows the current page again, as when the host comes back to the front. */
	public void onDisplay() {
		if (current != null) {
			current.onDisplay();
		}
	}

	public void onPause() {
		for (MFragment fragment : fragments) {
			fragment.onPause();
		}
	}

	public void onStop() {
		for (MFragment fragment : fragments) {
			fragment.onStop();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (MFragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
