/*
 * Category menu: eight tiles are sized from the screen width, each gives press feedback by
 * scaling, and a click opens RaidersLibraryActivity with that category's name; a search icon opens
 * SearchRaidersListActivity. onCreate measures the display into dm before initData, because every
 * tile size is computed from it. Each tile gets this activity as click listener plus a touch
 * listener that only animates, so both run for the same tap.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;

public class RaidersClassActivity extends Activity implements View.OnClickListener {
	
    private TextView xiuxianyizhi, juesebanyan, wangluoyouxi, jingyingcelue, qipaitiandi, dongzuomaoxian, tiyujingsu, feixingsheji;
    private RelativeLayout gameclassrelative1, gameclassrelative2;
    /**
     * Filled once in onCreate and read only by initData; initData must not run before it is
     * measured.
     */
    private DisplayMetrics dm;
    private ImageView search;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView below, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gameclassify);
		
		// Metrics are in pixels; density is used in initData to turn the 16dp gap into pixels.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		initData();
		// A visit is logged each time this activity is created.
		SaveAppLog.saveVisit(this,"RaidersClassActivity", "","");
	}
    
	private void initData() {
		
		// 布局1
		gameclassrelative1 = (RelativeLayout) findViewById(R.id.gameclassrelative1);
		// Layout params are changed and then set back on the view so the new sizes take effect.
		RelativeLayout.LayoutParams gameclassrelative1_param = (RelativeLayout.LayoutParams) gameclassrelative1.getLayoutParams();
		// Tile side = (screen width - 16dp) / 2, truncated to int. Example: 1080px at density 3
		// gives 16 x 3 = 48, so (1080 - 48) / 2 = 516; this row is one tile side high.
		gameclassrelative1_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		gameclassrelative1.setLayoutParams(gameclassrelative1_param);
				
		xiuxianyizhi = (TextView) findViewById(R.id.xiuxianyizhi);
		RelativeLayout.LayoutParams xiuxianyizhi_param = (RelativeLayout.LayoutParams) xiuxianyizhi.getLayoutParams();
		xiuxianyizhi_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		// xiuxianyizhi is square, with both sides equal to the full tile side (516 in the
		// example); dongzuomaoxian is the only other square tile.
		xiuxianyizhi_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		xiuxianyizhi.setLayoutParams(xiuxianyizhi_param);
		xiuxianyizhi.setOnClickListener(this);
		// The same press feedback is attached to every tile: ACTION_DOWN scales it to 0.9, while
		// ACTION_UP and ACTION_CANCEL restore it, the cancel case keeping a tile from staying
		// shrunk when a gesture is cancelled instead of released.
		xiuxianyizhi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getAction is used unmasked, so multi-touch pointer events carry extra index bits
				// and fall through to the default case.
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(xiuxianyizhi);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(xiuxianyizhi);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(xiuxianyizhi);
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own handling still
				// runs and the click listener fires on release.
				return false;
			}
		});
		
		juesebanyan = (TextView) findViewById(R.id.juesebanyan);
		RelativeLayout.LayoutParams juesebanyan_param = (RelativeLayout.LayoutParams) juesebanyan.getLayoutParams();
		juesebanyan_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		// Short tiles are one tile side wide and side x 108 / 220 high: 516 x 108 / 220 = 253.3,
		// truncated to 253. The other five short tiles use the same formula.
		juesebanyan_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0 * 108 / 220.0);
		juesebanyan.setLayoutParams(juesebanyan_param);
		juesebanyan.setOnClickListener(this);
		juesebanyan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(juesebanyan);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(juesebanyan);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(juesebanyan);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// wangluoyouxi repeats the short-tile size and both listeners of juesebanyan.
		wangluoyouxi = (TextView) findViewById(R.id.wangluoyouxi);
		RelativeLayout.LayoutParams wangluoyouxi_param = (RelativeLayout.LayoutParams) wangluoyouxi.getLayoutParams();
		wangluoyouxi_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		wangluoyouxi_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0  * 108 / 220.0);
		wangluoyouxi.setLayoutParams(wangluoyouxi_param);
		wangluoyouxi.setOnClickListener(this);
		wangluoyouxi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(wangluoyouxi);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(wangluoyouxi);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(wangluoyouxi);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// 布局2
		gameclassrelative2 = (RelativeLayout) findViewById(R.id.gameclassrelative2);
		RelativeLayout.LayoutParams gameclassrelative2_param = (RelativeLayout.LayoutParams) gameclassrelative2.getLayoutParams();
		// The second row gets the same height as the first, one tile side.
		gameclassrelative2_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		gameclassrelative2.setLayoutParams(gameclassrelative2_param);
				
		
		jingyingcelue = (TextView) findViewById(R.id.jingyingcelue);
		RelativeLayout.LayoutParams jingyingcelue_param = (RelativeLayout.LayoutParams) jingyingcelue.getLayoutParams();
		jingyingcelue_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		jingyingcelue_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0 * 108 / 220.0);
		jingyingcelue.setLayoutParams(jingyingcelue_param);
		jingyingcelue.setOnClickListener(this);
		jingyingcelue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(jingyingcelue);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(jingyingcelue);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(jingyingcelue);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		qipaitiandi = (TextView) findViewById(R.id.qipaitiandi);
		RelativeLayout.LayoutParams qipaitiandi_param = (RelativeLayout.LayoutParams) qipaitiandi.getLayoutParams();
		qipaitiandi_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		qipaitiandi_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0 * 108 / 220.0);
		qipaitiandi.setLayoutParams(qipaitiandi_param);
		qipaitiandi.setOnClickListener(this);
		qipaitiandi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(qipaitiandi);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(qipaitiandi);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(qipaitiandi);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		dongzuomaoxian = (TextView) findViewById(R.id.dongzuomaoxian);
		RelativeLayout.LayoutParams dongzuomaoxian_param = (RelativeLayout.LayoutParams) dongzuomaoxian.getLayoutParams();
		dongzuomaoxian_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		// Square like xiuxianyizhi; the tiles set up after it return to the short 108/220 height.
		dongzuomaoxian_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		dongzuomaoxian.setLayoutParams(dongzuomaoxian_param);
		dongzuomaoxian.setOnClickListener(this);
		dongzuomaoxian.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(dongzuomaoxian);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(dongzuomaoxian);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(dongzuomaoxian);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		tiyujingsu = (TextView) findViewById(R.id.tiyujingsu);
		RelativeLayout.LayoutParams tiyujingsu_param = (RelativeLayout.LayoutParams) tiyujingsu.getLayoutParams();
		tiyujingsu_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		tiyujingsu_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0  * 108 / 220.0);
		tiyujingsu.setLayoutParams(tiyujingsu_param);
		tiyujingsu.setOnClickListener(this);
		tiyujingsu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(tiyujingsu);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(tiyujingsu);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(tiyujingsu);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		feixingsheji = (TextView) findViewById(R.id.feixingsheji);
		RelativeLayout.LayoutParams feixingsheji_param = (RelativeLayout.LayoutParams) feixingsheji.getLayoutParams();
		feixingsheji_param.width = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0);
		feixingsheji_param.height = (int) ((dm.widthPixels - (16 * dm.density)) / 2.0 * 108 / 220.0);
		feixingsheji.setLayoutParams(feixingsheji_param);
		feixingsheji.setOnClickListener(this);
		feixingsheji.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(feixingsheji);
					break;
				case MotionEvent.ACTION_UP:
					showShrinkAnim(feixingsheji);
					break;
				case MotionEvent.ACTION_CANCEL:
					showShrinkAnim(feixingsheji);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		search = (ImageView) findViewById(R.id.search);
		// The search icon bypasses onClick and opens SearchRaidersListActivity directly, with no
		// extras.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SearchRaidersListActivity.class);
				startActivity(intent);
			}
		});				
	}

	/**
	 * 游戏攻略分类点击事件
	 */
	@Override
	public void onClick(View v) {
		// All eight cases do the same thing with a different string: each targets
		// RaidersLibraryActivity and puts that category's display text under "gameclassname", and
		// the single startActivity after the switch launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.xiuxianyizhi:
			// The extra holds the resolved string resource text, not its id, so the receiver gets
			// the localized category name.
			intent.putExtra("gameclassname", getString(R.string.xiuxianyizhi));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.juesebanyan:
			intent.putExtra("gameclassname", getString(R.string.juesebanyan));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.wangluoyouxi:
			intent.putExtra("gameclassname", getString(R.string.wangluoyouxi));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.jingyingcelue:
			intent.putExtra("gameclassname", getString(R.string.jingyingcelue));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.qipaitiandi:
			intent.putExtra("gameclassname", getString(R.string.qipaitiandi));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.dongzuomaoxian:
			intent.putExtra("gameclassname", getString(R.string.dongzuomaoxian));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.tiyujingsu:
			intent.putExtra("gameclassname", getString(R.string.tiyujingsu));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
			
		case R.id.feixingsheji:
			intent.putExtra("gameclassname", getString(R.string.feixingsheji));
			intent.setClass(this, RaidersLibraryActivity.class);
			break;
		}
		startActivity(intent);
	}	
	
	
	/**
	 * 按下时的动画
	 */
	private void showEnlargeAnim(TextView tv) {
		// The pivot of 0.5 of the view's own size on both axes keeps the scale change centred on
		// the tile rather than on its top-left corner.
		AnimationSet animationset = new AnimationSet(true);
		//缩小到0.9倍
		ScaleAnimation scalAnimation = new ScaleAnimation(1, (float) 0.9, 1, (float) 0.9, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		// The duration is set on the set, which passes it to the scale animation added below.
		animationset.setDuration(200);
		// fillAfter keeps the 0.9 scale after the 200 ms end, so the tile stays pressed until
		// showShrinkAnim replaces the animation on release.
		animationset.setFillAfter(true);
		animationset.addAnimation(scalAnimation);
		tv.startAnimation(animationset);
	}
	
	
	/**
	 * 抬起或取消时的动画
	 */
	private void showShrinkAnim(TextView tv) {
		// Starts at 0.9 so it continues from where the press animation left the tile; with
		// fillAfter the final scale of 1 is kept, matching the view's real size.
		AnimationSet animationset = new AnimationSet(true);
		//恢复到原始大小
		ScaleAnimation scalAnimation = new ScaleAnimation((float) 0.9, 1, (float) 0.9, 1, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
		animationset.setDuration(200);
		animationset.setFillAfter(true);
		animationset.addAnimation(scalAnimation);
		tv.startAnimation(animationset);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 销毁该activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
