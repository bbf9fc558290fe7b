/*
 * Builds the home pager's fragment adapter, registering one FirstHomeFragment that receives the
 * activity and the ViewPager.
 */
package com.game.raiders.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.game.raiders.base.MFragmentPageAdapter;
import com.game.raiders.fragment.FirstHomeFragment;

public class HomeFragmentAdapter extends MFragmentPageAdapter
{

	public HomeFragmentAdapter(Activity activity, ViewPager mPager)
	{
		super(activity);
		add(new FirstHomeFragment(activity,mPager));
	}

}
