package com.game.raiders.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class KeywordsFlow extends FrameLayout {

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
	}

	public boolean feedKeyword(String keyword) {
		return false;
	}

	public boolean go2Show(int animType) {
		return false;
	}

	public void rubKeywords() {
	}
}
