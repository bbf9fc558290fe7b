/*
 * Inflates a shared layout once and shows one child view at a time inside its body container.
 * Subclasses build each child through setBodyView, which is called with consecutive indexes as
 * each is first needed, and are told of every switch through onChangeView. The constructor sets up
 * the child list and the inflater before it calls onCreateView, which needs both. onDisplay shows
 * the last selected index again.
 */
package com.game.raiders.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.game.raiders.base.MFragment;
import com.talvelin.game.raiders.g2220.activity.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends MFragment {
	protected LinearLayout bodyLayout = null;
	/**
	 * Index of the child shown in the body; it starts at 0, so the first display builds child 0.
	 */
	public int selectedViewIndex = 0;
	protected List<View> childViews = null;
	protected LayoutInflater inflater = null;

	public Activity context;
	public DisplayMetrics dm;
	public String property = ""; // extra information
	public String otherProperty = ""; // extra information

	public BaseFragment(Activity activity) {
		super(activity);
		context = activity;
		dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		initViews();
		inflater = LayoutInflater.from(activity);
		onCreateView();
	}

	/**
	 * Creates the list that holds the child views.
	 */
	protected void initViews() {
		childViews = new ArrayList<View>();
	}

	public abstract View setBodyView(final Context context,
			final LayoutInflater inflater, final int id);

	@Override
	public View onCreateView() {
		// The view from MFragment is cached, so later calls return the same layout without
		// inflating it again.
		if (view != null) {
			return view;
		}
		LinearLayout baseLayout = (LinearLayout) inflater.inflate(
				R.layout.m_basefragment_layout, null);
		view = baseLayout;
		bodyLayout = (LinearLayout) baseLayout
				.findViewById(R.id.m_fargment_body_layout);
		return view;
	}

	/**
	 * The index must not be negative. For example, selecting 2 with no children yet builds
	 * children 0, 1 and 2 in that order, then notifies with child 2.
	 */
	public void changeToView(int index) {
		this.selectedViewIndex = index;
		changeToCurrentView();
		onChangeView(selectedViewIndex,childViews.get(index));
	}

	public abstract void onChangeView(int selectIndex,View selectView);

	public void changeToCurrentView() {
		if (bodyLayout != null) {
			bodyLayout.removeAllViews();
		}
		// the child views are created lazily, in index order, up to the selected one
		while (childViews.size() <= selectedViewIndex) {
			View tmpChildView = setBodyView(mActivity, inflater,
					childViews.size());
			childViews.add(tmpChildView);
		}
		// setBodyView may return null; the body then stays empty and that null stays in the list.
		if (childViews.get(selectedViewIndex) != null) {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			bodyLayout.addView(childViews.get(selectedViewIndex),
					linearLayoutParams);
		}
	}
	
	

	@Override
	public void onDisplay() {
		changeToView(selectedViewIndex);

	}

}
