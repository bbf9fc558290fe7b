/*
 * Provides one popup menu, held in static fields and shared by every caller. getMenu builds it on
 * first use, or again when asked by a different activity. The private constructor only inflates
 * the menu layout and stores the resulting PopupWindow in the static field. Touching outside the
 * popup dismisses it, and a click on any of the six items also just dismisses it.
 */
package com.game.raiders.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvelin.game.raiders.g2220.activity.R;

public class MenuWindow {
	/**
	 * Static, so one menu exists per process; getMenu replaces it whenever the requesting activity
	 * differs.
	 */
	public static PopupWindow menu = null;
	private static Activity mContext = null;
	/**
	 * Set by the two-argument getMenu before it delegates.
	 */
	private static boolean noNetwork=false;

	/**
	 * Called only for its side effect of filling the static fields; getMenu throws away the
	 * instance it creates.
	 */
	private MenuWindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.menu, null);
		menu = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menu.setBackgroundDrawable(new BitmapDrawable());
		// With outside touches enabled, taps outside the popup reach the interceptor below as
		// ACTION_OUTSIDE.
		menu.setOutsideTouchable(true);
		// close the menu when the user touches outside of it
		menu.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// An outside touch is consumed after dismissing; every other event returns false
				// so the popup's own views still handle it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					menu.dismiss();
					return true;
				}
				return false;
			}
		});

		TextView search = (TextView) layout.findViewById(R.id.menu_search);
		TextView myorders = (TextView) layout.findViewById(R.id.menu_myorders);
		TextView logistics = (TextView) layout.findViewById(R.id.menu_logistics);
		TextView viewhistory = (TextView) layout.findViewById(R.id.menu_viewhistory);
		TextView collection = (TextView) layout.findViewById(R.id.menu_collection);
		TextView quit = (TextView) layout.findViewById(R.id.menu_quit);
		
		// A single listener serves all six items, and its only action is to dismiss the menu.
		OnClickListener menuClickListener = getMenuClickListener();
		search.setOnClickListener(menuClickListener);
		myorders.setOnClickListener(menuClickListener);
		logistics.setOnClickListener(menuClickListener);
		viewhistory.setOnClickListener(menuClickListener);
		collection.setOnClickListener(menuClickListener);
		quit.setOnClickListener(menuClickListener);

		// This listener always returns false, so it never consumes a touch and click handling
		// still runs.
		OnTouchListener menuTouchListener=getMenuTouchListener();
		search.setOnTouchListener(menuTouchListener);
		myorders.setOnTouchListener(menuTouchListener);
		logistics.setOnTouchListener(menuTouchListener);
		viewhistory.setOnTouchListener(menuTouchListener);
		collection.setOnTouchListener(menuTouchListener);
		quit.setOnTouchListener(menuTouchListener);
	}

	/**
	 * The window is built once per activity: a call from another activity builds it anew, so the
	 * views of an earlier, finished activity are not kept.
	 */
	public static PopupWindow getMenu(Activity context) {
		mContext = context;
		// Checks identity between the context the current content view was inflated with and the
		// caller's activity.
		if (menu == null || menu.getContentView().getContext() != context) {
			new MenuWindow(context);
		}
		return menu;
	}

	public static PopupWindow getMenu(Activity context,boolean isNoNetWork) {
		noNetwork=isNoNetWork;
		return getMenu(context);
	}
	
	private OnClickListener getMenuClickListener(){
		OnClickListener clickListener=new OnClickListener() {
			@Override
			public void onClick(View view) {
				menu.dismiss();
			}
		};
		return clickListener;
	}
	
	private OnTouchListener getMenuTouchListener(){
		OnTouchListener touchListener=new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		};
		return touchListener;
	}
	private void exit() {
	}
	private void exitAction() {
	}
}
