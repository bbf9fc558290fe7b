/*
 * Shows up to MAX words as tappable text views scattered over two columns, each fading in with a
 * movement animation. Words are queued with feedKeyword. go2Show then swaps the old views for new
 * ones, stores each word's slot as a float array tag and starts its animation. onLayout later
 * reads those tags to place the views. The click wrapper looks up the listener when a word is
 * tapped, so a listener set after the show still receives the tap.
 */
package com.game.raiders.common;

import java.util.ArrayList;
import java.util.Random;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 热门关键词云：把喂入的关键词散布成可点击的 TextView，并以动画飞入。
 * Each go2Show takes the words fed since the last show (at most MAX), then the fed list starts empty again.
 */
public class KeywordsFlow extends FrameLayout {

	/**
	 * Caps the queue, and with it the number of words in one show.
	 */
	public static final int MAX = 12;
	private static final int[] COLORS = { 0xFF1E88E5, 0xFFD81B60, 0xFF43A047, 0xFFF4511E, 0xFF8E24AA, 0xFF00897B };

	private final ArrayList<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration = 800;
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/** Adds a word for the next show; false when MAX words are already waiting. */
	public boolean feedKeyword(String keyword) {
		if (keywords.size() >= MAX) {
			return false;
		}
		return keywords.add(keyword);
	}

	/**
	 * Replaces the shown words with the fed ones; false when nothing was fed.
	 * animType 1: the words spread out from the centre; 2: they fly in from the left and right edges.
	 */
	public boolean go2Show(int animType) {
		if (keywords.isEmpty()) {
			return false;
		}
		removeAllViews();
		// Two words go in each row, rounded up: 5 words give 3 rows, and word 4 lands in column 0,
		// row 2.
		int rows = (keywords.size() + 1) / 2;
		for (int i = 0; i < keywords.size(); i++) {
			TextView txt = new TextView(getContext());
			txt.setText(keywords.get(i));
			txt.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			// Each word gets a random size from 14 to 24 sp and a random colour from COLORS.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(11));
			txt.setGravity(Gravity.CENTER);
			txt.setPadding(8, 8, 8, 8);
			txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(v);
					}
				}
			});
			// column (0 left half, 1 right half), row, place within the column, row count
			float[] place = { i % 2, i / 2, random.nextFloat(), rows };
			txt.setTag(place);
			addView(txt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			txt.startAnimation(animation(animType, place));
		}
		keywords.clear();
		return true;
	}

	/** Clears the fed words (the shown ones stay until the next show). */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * x and y are the centre of the word's slot as fractions of the parent, so column 0 gives x
	 * 0.25 and column 1 gives 0.75. Any animType other than 2 takes the centre spread, which moves
	 * in from the parent's middle while growing from nothing. Type 2 starts column 0 at -x-0.3
	 * (0.55 parent widths to the left) and column 1 at 1.3-x (0.55 to the right).
	 */
	private Animation animation(int animType, float[] place) {
		AnimationSet set = new AnimationSet(true);
		// Parent-relative offsets: the word's own centre is about (x, y) of the parent.
		float x = (place[0] + 0.5f) / 2, y = (place[1] + 0.5f) / place[3];
		if (animType == 2) {
			float fromX = place[0] == 0 ? -x - 0.3f : 1.3f - x;
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0));
		} else {
			set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f - x, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0.5f - y, Animation.RELATIVE_TO_PARENT, 0));
			set.addAnimation(new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		}
		set.addAnimation(new AlphaAnimation(0, 1));
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(duration);
		return set;
	}

	/** Each word sits in its row, at its random place within its half of the width. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Example: width 720, height 600, 3 rows, word 3 (column 1, row 1) sized 200 by 40, with
		// place 0.5. Left is 360 + 0.5 × (360 − 200) = 440. Top is 1.5 × 600 / 3 − 20 = 280, which
		// is then clamped into 0..560.
		int width = right - left, height = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child must carry the float array that go2Show sets; a child without one fails
			// here.
			float[] place = (float[]) child.getTag();
			int cw = Math.min(child.getMeasuredWidth(), width / 2), ch = child.getMeasuredHeight();
			int l = (int) (place[0] * width / 2 + place[2] * (width / 2 - cw));
			int t = Math.max(0, Math.min(height - ch, (int) ((place[1] + 0.5f) * height / place[3]) - ch / 2));
			child.layout(l, t, l + cw, t + ch);
		}
	}
}
