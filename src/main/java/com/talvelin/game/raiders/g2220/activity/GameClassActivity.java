/*
 * Shows a grid of eight category tiles and opens the game library for the tile that is tapped.
 * onCreate reads the screen metrics into dm before initData runs, because initData sizes every
 * tile and row container from dm. Each tile has two listeners: a touch listener that scales it
 * down on press and back up on release, and the activity itself as click listener. onClick sends
 * the tile's category string to GameLibraryActivity, and the search icon opens
 * SearchGameListActivity.
 */
package com.talvelin.game.raiders.g2220.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;
import com.talvelin.game.raiders.g2220.R;

/**
 * 
* @ClassName: GameClassActivity
* @Description: 游戏分类类
 */
public class GameClassActivity extends Activity implements OnClickListener{
	private TextView dongzuomaoxian;
	private RelativeLayout gameclassrelative1;
	private TextView xiuxianyizhi;
	private RelativeLayout gameclassrelative2;
	private TextView juesebanyan;//角色扮演
	private TextView wangluoyouxi;
	private TextView jingyingcelue;//经营策略
	private TextView tiyujingsu;//体育竞速
	private TextView qipaitiandi;//棋牌天地
	private TextView feixingsheji;//飞行射击
	/**
	 * Filled once in onCreate; initData reads widthPixels and density from it for every size it
	 * sets, so it must be filled first.
	 */
	private DisplayMetrics dm;
	private ImageView search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameclassify);
		
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Runs after setContentView because every findViewById in initData needs the inflated
		// layout.
		initData();
		// Records a visit under the fixed name "gameClassifyActivity" with two empty extra values.
		SaveAppLog.saveVisit(this, "gameClassifyActivity", "", "");
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	private void initData() {
		//第一排
		gameclassrelative1 = (RelativeLayout)findViewById(R.id.gameclassrelative1);
		// The row container gets the same height as a square tile, so the row is exactly one tile
		// tall.
		LayoutParams gameclassrelative1_param = (LayoutParams)gameclassrelative1.getLayoutParams();
		// Subtracts 16dp from the screen width and halves it to get the tile side; for example,
		// 1080 px at density 3 gives (1080 - 48) / 2 = 516 px.
		gameclassrelative1_param.height = (int)((dm.widthPixels-16*dm.density)/2);
		gameclassrelative1.setLayoutParams(gameclassrelative1_param);
		
		xiuxianyizhi = (TextView)findViewById(R.id.xiuxianyizhi);
		LayoutParams xiuxianyizhi_param = (LayoutParams)xiuxianyizhi.getLayoutParams();
		// Square tile: the width and height both equal the 516 px side from the example above.
		xiuxianyizhi_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		xiuxianyizhi_param.height = (int)((dm.widthPixels-16*dm.density)/2);
		xiuxianyizhi.setLayoutParams(xiuxianyizhi_param);
		xiuxianyizhi.setOnClickListener(this);
		// Returns false, so the touch is not consumed and the click listener still receives the
		// release and calls onClick. Press starts the scale-down, and release or cancel starts the
		// scale-up. Move does nothing, so a finger dragged off the tile keeps it small until it is
		// lifted or the gesture is cancelled.
		xiuxianyizhi.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(xiuxianyizhi);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(xiuxianyizhi);
				default:
					break;
				}
				return false;
			}
		});
		
		juesebanyan = (TextView)findViewById(R.id.juesebanyan);
		LayoutParams juesebanyan_param = (LayoutParams)juesebanyan.getLayoutParams();
		juesebanyan_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		// Short tile: full tile width, with the height scaled by 108/220. For a 516 px side that
		// is 516 * 108 / 220 = 253.3, truncated to 253 px.
		juesebanyan_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		juesebanyan.setLayoutParams(juesebanyan_param);
		juesebanyan.setOnClickListener(this);
		// Same press and release scaling as the other tiles, bound to this tile.
		juesebanyan.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(juesebanyan);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(juesebanyan);
				default:
					break;
				}
				return false;
			}
		});
		
		wangluoyouxi = (TextView)findViewById(R.id.wangluoyouxi);
		LayoutParams wangluoyouxi_param = (LayoutParams)wangluoyouxi.getLayoutParams();
		wangluoyouxi_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		wangluoyouxi_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		wangluoyouxi.setLayoutParams(wangluoyouxi_param);
		wangluoyouxi.setOnClickListener(this);
		wangluoyouxi.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(wangluoyouxi);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(wangluoyouxi);
				default:
					break;
				}
				return false;
			}
		});
		
		//第二排
		gameclassrelative2 = (RelativeLayout)findViewById(R.id.gameclassrelative2);
		// Second row container, sized like the first so its height equals one square tile side.
		LayoutParams gameclassrelative2_param = (LayoutParams)gameclassrelative2.getLayoutParams();
		gameclassrelative2_param.height = (int)((dm.widthPixels-16*dm.density)/2);
		gameclassrelative2.setLayoutParams(gameclassrelative2_param);
		
		// This tile and the next use the short 108/220 height, like the two tiles in the first
		// row.
		jingyingcelue = (TextView)findViewById(R.id.jingyingcelue);
		LayoutParams jingyingxi_param = (LayoutParams)jingyingcelue.getLayoutParams();
		jingyingxi_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		jingyingxi_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		jingyingcelue.setLayoutParams(jingyingxi_param);
		jingyingcelue.setOnClickListener(this);
		jingyingcelue.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(jingyingcelue);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(jingyingcelue);
				default:
					break;
				}
				return false;
			}
		});
		
		qipaitiandi = (TextView)findViewById(R.id.qipaitiandi);
		LayoutParams qipaitiandi_param = (LayoutParams)qipaitiandi.getLayoutParams();
		qipaitiandi_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		qipaitiandi_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		qipaitiandi.setLayoutParams(qipaitiandi_param);
		qipaitiandi.setOnClickListener(this);
		qipaitiandi.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(qipaitiandi);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(qipaitiandi);
				default:
					break;
				}
				return false;
			}
		});
		
		//第三排
		dongzuomaoxian = (TextView)findViewById(R.id.dongzuomaoxian);
		// Square tile, sized exactly like the first row's square tile.
		LayoutParams dongzuomaoxian_param = (LayoutParams)dongzuomaoxian.getLayoutParams();
		dongzuomaoxian_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		dongzuomaoxian_param.height = (int)((dm.widthPixels-16*dm.density)/2);
		dongzuomaoxian.setLayoutParams(dongzuomaoxian_param);
		dongzuomaoxian.setOnClickListener(this);
		dongzuomaoxian.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(dongzuomaoxian);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(dongzuomaoxian);
				default:
					break;
				}
				return false;
			}
		});
	
		// Short tiles again: full width with a height of side * 108 / 220.
		tiyujingsu = (TextView)findViewById(R.id.tiyujingsu);
		LayoutParams tiyujingsu_param = (LayoutParams)tiyujingsu.getLayoutParams();
		tiyujingsu_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		tiyujingsu_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		tiyujingsu.setLayoutParams(tiyujingsu_param);
		tiyujingsu.setOnClickListener(this);
		tiyujingsu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(tiyujingsu);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(tiyujingsu);
				default:
					break;
				}
				return false;
			}
		});
		
		feixingsheji = (TextView)findViewById(R.id.feixingsheji);
		LayoutParams feixingsheji_param = (LayoutParams)feixingsheji.getLayoutParams();
		feixingsheji_param.width = (int)((dm.widthPixels-16*dm.density)/2);
		feixingsheji_param.height = (int)((dm.widthPixels-16*dm.density)/2.0*108/220);
		feixingsheji.setLayoutParams(feixingsheji_param);
		feixingsheji.setOnClickListener(this);
		feixingsheji.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				switch (act) {
				case MotionEvent.ACTION_DOWN:
					showEnlargeAnim(feixingsheji);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					showShrinkAnim(feixingsheji);
				default:
					break;
				}
				return false;
			}
		});
		
		// Opens the search screen using the application context rather than this activity.
		search = (ImageView)findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SearchGameListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for all tiles. Each case stores the tile's string resource under
		// "gameclassname" and targets GameLibraryActivity, then the single startActivity below
		// launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.xiuxianyizhi:
			intent.putExtra("gameclassname", getString(R.string.xiuxianyizhi));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.juesebanyan:
			intent.putExtra("gameclassname", getString(R.string.juesebanyan));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.wangluoyouxi:
			intent.putExtra("gameclassname", getString(R.string.wangluoyouxi));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.jingyingcelue:
			intent.putExtra("gameclassname", getString(R.string.jingyingcelue));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.qipaitiandi:
			intent.putExtra("gameclassname", getString(R.string.qipaitiandi));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.dongzuomaoxian:
			intent.putExtra("gameclassname", getString(R.string.dongzuomaoxian));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.tiyujingsu:
			intent.putExtra("gameclassname", getString(R.string.tiyujingsu));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		case R.id.feixingsheji:
			intent.putExtra("gameclassname", getString(R.string.feixingsheji));
			intent.setClass(GameClassActivity.this, GameLibraryActivity.class);
			break;
		}
		startActivity(intent);
	}
	
	/**
	 * 按下时控件缩小到0.9倍的动画
	 * @param tv
	 */
	private void showEnlargeAnim(TextView tv){
		// Scales from 1 to 0.9 on both axes around the tile's centre (pivot 0.5 of its own size)
		// over 200 ms. setFillAfter keeps the tile at 0.9 after the animation ends, so it stays
		// small until showShrinkAnim runs.
		AnimationSet animationset = new AnimationSet(true);
		ScaleAnimation scalAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationset.setDuration(200);
		animationset.setFillAfter(true);
		animationset.addAnimation(scalAnimation);
		tv.startAnimation(animationset);
	}
	
	/**
	 * 松开时控件恢复原大小的动画
	 * @param tv
	 */
	private void showShrinkAnim(TextView tv){
		AnimationSet animationset = new AnimationSet(true);
		// The reverse animation: 0.9 back to 1 around the centre in 200 ms. It always starts from
		// 0.9, even when released before the press animation has finished, and fillAfter holds the
		// tile at full size afterwards.
		ScaleAnimation scalAnimation = new ScaleAnimation(0.9f,1,0.9f,1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection once the activity has been torn down.
		System.gc();
	}
}
