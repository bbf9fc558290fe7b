/*
 * Binds installed-game entries to rows that show each game's icon and name, a guide shortcut, a
 * floating-window toggle and a start button. getView reuses inflated rows through a holder kept in
 * the view tag. It copies the entry's values into final locals, and the click listeners capture
 * those locals, so each listener acts on the game the row held when it was bound. The toggle's
 * on/off state lives in a settings store keyed by game code, and the drawable id kept in the
 * toggle's tag tells its click handler which state is showing. Starting a game launches the
 * entry's explicit component and then logs the start.
 */
package com.game.raiders.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.raiders.common.SaveAppLog;
import com.game.raiders.entity.PackageEntity;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;
import com.talvelin.game.raiders.g2220.activity.R;
import com.talvelin.game.raiders.g2220.activity.RaidersIndexActivity;

import java.util.ArrayList;

public class MyGameListAdapter extends BaseAdapter {

	/**
	 * Activity used to inflate rows, to open the settings store and to start activities.
	 */
	private Activity context;

	/**
	 * Backing entries, held by reference rather than copied, so the caller's later changes show up
	 * when rows are rebound.
	 */
	private ArrayList<PackageEntity> leve1List;
	public MyGameListAdapter(Activity context, ArrayList<PackageEntity> leve1List) {
		this.leve1List = leve1List;
		this.context = context;
	}

	@Override
	public int getCount() {
		return leve1List.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Hodler hodler;
		// Only a fresh row is inflated and searched; a recycled row gets its holder back from the
		// tag, so every per-row value below must be set again on each bind.
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(
					R.layout.mygamelist_item, null);
			hodler.gamename = (TextView) convertView
					.findViewById(R.id.gamename);
			hodler.raidersimg = (ImageView) convertView.findViewById(R.id.raiders);
			hodler.img = (ImageView) convertView
					.findViewById(R.id.img);
			
			hodler.showgameraiders = (ImageView) convertView.findViewById(R.id.showgameraiders);
			hodler.showgameraiderstext = (TextView) convertView
					.findViewById(R.id.showgameraiderstext);
			hodler.startgameimg = (ImageView) convertView
					.findViewById(R.id.startgame);
			hodler.raiderstext = (TextView) convertView
					.findViewById(R.id.raiderstext);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();

		}
		// Final copies so the anonymous listeners below can capture this row's values.
		final String gamecode = leve1List.get(position).getGameCode();
		final String gamename = leve1List.get(position).getGameName();
		final String packageName = leve1List.get(position).getPackageName();
		final String className = leve1List.get(position).getClassName();
		hodler.img.setBackgroundDrawable(leve1List.get(position).getIcon());

		hodler.gamename.setText(leve1List.get(position).getGameName());

		// When the visibility flag equals the literal, the guide icon and its label are hidden;
		// any other value shows both and attaches the guide listener.
		if (leve1List.get(position).getRaidersVisible().equals("不可见")) {
			hodler.raidersimg.setVisibility(View.GONE);
			hodler.raiderstext.setVisibility(View.GONE);
		} else {
			hodler.raidersimg.setVisibility(View.VISIBLE);
			hodler.raiderstext.setVisibility(View.VISIBLE);
			hodler.raidersimg.setOnClickListener(new OnClickListener() {

				/**
				 * 跳转到攻略首页
				 */
				@Override
				public void onClick(View v) {
					// Opens the guide index only when the package, code and name are all
					// non-empty; otherwise the tap does nothing. The "androidurl" extra is always
					// sent empty.
					if (!packageName.equals("") && !gamecode.equals("") && !gamename.equals("")) {
						Intent i = new Intent();
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("gamecode", gamecode);
						i.putExtra("gamename", gamename);
						i.putExtra("packagename", packageName);
						i.putExtra("androidurl", "");
						
						i.setClass(context, RaidersIndexActivity.class);
						context.startActivity(i);
					}

				}
			});
		}
		
		// The same flag test decides whether the floating-window toggle and its label appear.
		if(leve1List.get(position).getRaidersVisible().equals("不可见")){
			hodler.showgameraiders.setVisibility(View.GONE);
			hodler.showgameraiderstext.setVisibility(View.GONE);	
		}else{
			hodler.showgameraiders.setVisibility(View.VISIBLE);
			hodler.showgameraiderstext.setVisibility(View.VISIBLE);	
			hodler.showgameraiders
			.setOnClickListener(new OnClickListener() {
				/**
				 * 是否显示游戏浮窗设置
				 */
				@Override
				public void onClick(View view) {
					SharedStore settingss = ShareStoreManager.getSettingSharedStore(context, "isshowgamefloatwindow");
					
					String val = "";
					// The tag holds the drawable id of the icon now shown, set during binding
					// below. For example, a tag equal to img_shezhi switches the icon to
					// img_shezhi_close and stores "0"; any other tag switches back to img_shezhi
					// and stores "1".
					int ff_tag = Integer.parseInt(view.getTag().toString());
					if (ff_tag == R.drawable.img_shezhi) {
						view.setBackgroundResource(R.drawable.img_shezhi_close);
						view.setTag(R.drawable.img_shezhi_close);
						val = "0";
						
					} else {
						view.setBackgroundResource(R.drawable.img_shezhi);
						view.setTag(R.drawable.img_shezhi);
						val = "1";
					}
					// Stored per game code as "0" for closed and "1" for open; each bind below reads
					// it back, so every row of this game shows it.
					settingss.putString(gamecode,val);
				}

			});
		// Reads this game's stored state and defaults to "1" when nothing was saved, so a game
		// that was never toggled shows the open icon. Setting the tag here is what the click
		// handler above depends on.
		if (ShareStoreManager.getSettingSharedStore(context, "isshowgamefloatwindow").getString(gamecode, "1")
				.equals("0")) {
			hodler.showgameraiders
					.setBackgroundResource(R.drawable.img_shezhi_close);
			hodler.showgameraiders
					.setTag(R.drawable.img_shezhi_close);

		} else {
			hodler.showgameraiders
					.setBackgroundResource(R.drawable.img_shezhi);
			hodler.showgameraiders.setTag(R.drawable.img_shezhi);

		}
		}
		// The icon and the start button launch the game in the same way.
		hodler.img.setOnClickListener(new OnClickListener() {

			/**
			 * 启动游戏
			 */
			@Override
			public void onClick(View v) {
				// Needs non-empty package and class names; ComponentName targets that activity
				// directly. The start is logged only after startActivity returns, so a failed
				// launch that throws is not logged.
				if (!packageName.equals("") && !className.equals("")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName(packageName, className);
					intent.setComponent(cn);
					context.startActivity(intent);
					SaveAppLog.saveStartGame(context, gamecode, gamename, "");
				}
			}
		});
		
		hodler.startgameimg.setOnClickListener(new OnClickListener() {

			/**
			 * 启动游戏
			 */
			@Override
			public void onClick(View v) {
				if (!packageName.equals("") && !className.equals("")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName(packageName, className);
					intent.setComponent(cn);
					context.startActivity(intent);
					SaveAppLog.saveStartGame(context, gamecode, gamename, "");
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class Hodler {
		TextView gamename;
		ImageView img;
		ImageView raidersimg;
		ImageView showgameraiders;
		TextView showgameraiderstext;
		ImageView startgameimg;
		TextView raiderstext;

	}
}
