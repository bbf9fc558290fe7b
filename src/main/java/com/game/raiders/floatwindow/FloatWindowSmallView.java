package com.game.raiders.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talvelin.game.raiders.g2220.activity.R;

/**
 * 小悬浮窗：游戏上方的攻略图标。可以拖动，点击后在原处打开大悬浮窗。
 */
public class FloatWindowSmallView extends LinearLayout {

	/**
	 * 小悬浮窗的宽度和高度，MyWindowManager 在构造之后读取
	 */
	public static int windowViewWidth;
	public static int windowViewHeight;

	private WindowManager windowManager;

	private WindowManager.LayoutParams mParams;

	private float xInScreen, yInScreen, xDownInScreen, yDownInScreen, xInView, yInView;

	public FloatWindowSmallView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		View view = findViewById(R.id.small_window_layout);
		windowViewWidth = view.getLayoutParams().width;
		windowViewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		xInScreen = event.getRawX();
		yInScreen = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = xInScreen;
			yDownInScreen = yInScreen;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动时更新小悬浮窗的位置
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
			break;
		case MotionEvent.ACTION_UP:
			// 手指几乎没有移动，视为点击
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(xDownInScreen - xInScreen) < slop && Math.abs(yDownInScreen - yInScreen) < slop) {
				performClick();
			}
			break;
		}
		return true;
	}

	/**
	 * 点击：打开大悬浮窗，移除小悬浮窗
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		MyWindowManager.createBigWindow(getContext());
		MyWindowManager.removeSmallWindow(getContext());
		return true;
	}

	/**
	 * 小悬浮窗的参数，拖动时更新它的位置
	 */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}
}
