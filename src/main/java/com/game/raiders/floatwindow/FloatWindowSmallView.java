package com.game.raiders.floatwindow;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatWindowSmallView extends LinearLayout {

	public static int windowViewWidth;
	public static int windowViewHeight;

	public FloatWindowSmallView(Context context) {
		super(context);
	}

	public void setParams(WindowManager.LayoutParams params) {
	}
}
