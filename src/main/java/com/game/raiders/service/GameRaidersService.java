/*
 * Runs a once-a-second check of the foreground app and shows or hides the game guide floating
 * windows to match. RefreshTask runs on the Timer thread, reads the watched-package map and the
 * current package, and posts message 100 or 200 to the Handler, which does the window work through
 * MyWindowManager on its own thread. The game code, the temporary-close flag and window visibility
 * live in MyWindowManager and are shared by the tick and the Handler. The Timer and the per-game
 * settings store are set up only in onStart, so the tick depends on onStart having run.
 */
package com.game.raiders.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.game.raiders.bll.RaidersClassListAnalysis;
import com.game.raiders.common.AccessServer;
import com.game.raiders.common.Tools;
import com.game.raiders.floatwindow.MyWindowManager;
import com.game.raiders.store.ShareStoreManager;
import com.game.raiders.store.SharedStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GameRaidersService extends Service {
	private MessageBinder binder=new MessageBinder();
	private Timer timer;
	private Map<String,String> map;
	private String currentPackageName;
	private SharedStore store;
	private String isshowgamefloatwindow="1";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				MyWindowManager.createSmallWindow(getApplicationContext());//开启小悬浮窗
				// Runs after the tick has set the game code, which the download thread reads when
				// it starts.
				getRaidersClass();//下载攻略分类名
				break;
			case 200:			
				MyWindowManager.removeBigWindow(getApplicationContext());//关闭大窗口
				MyWindowManager.removeSmallWindow(getApplicationContext());//小悬浮窗
				break;			
			}
		}
	};
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onStart runs on every startService call, and AlarmReceiver may start the service
		// repeatedly; without this check each call would add another Timer and multiply the ticks.
		if(timer==null){//预防重复实例化，这个地方巨重要
			timer=new Timer();
			store=ShareStoreManager.getSettingSharedStore(getApplicationContext(),"isshowgamefloatwindow");
			// The first tick runs at once, then every 1000 ms.
			timer.scheduleAtFixedRate(new RefreshTask(),0,1000);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		timer=null;
		map=null;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	
	/**
	 * 下载攻略分类名
	 */
	private void getRaidersClass(){
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Without network the class list held by MyWindowManager is left unchanged.
				if(!Tools.isAccessNetwork(getApplicationContext())){
					return;
				}
				java.util.Map<String, String> param = new HashMap<String, String>();
				param.put("gamecode", MyWindowManager.getGamecode());
				RaidersClassListAnalysis gameraidersanalysis=new RaidersClassListAnalysis();
				JSONObject jsonObject=AccessServer.get(getApplicationContext(),param,"getRaidersClassList");
				if(jsonObject!=null){
				     gameraidersanalysis.parse(jsonObject);
				     MyWindowManager.setRaidersClassList(gameraidersanalysis.getRaidersclasslist());
				}
				param.clear();	
			}
		});
		thread.start();
	}
	
	
	
	/**
	 * 后台服务绑定
	 */
	public class MessageBinder extends Binder {
		GameRaidersService getService() {
			return GameRaidersService.this;
		}
	}

	/**
	 * 定时任务
	 */
	class RefreshTask extends TimerTask{
		@Override
		public void run() {
			// Read on every check, so a package list downloaded after the service started is seen.
			// A local copy: onDestroy clears the field while a tick may still be running.
			Map<String,String> map=Tools.getSharedPackageList(getApplicationContext());//获得可被监测的进程列表
			currentPackageName=Tools.getCurrentProcessPackageName(getApplicationContext());
			if(map.containsKey(currentPackageName)){
				if(!MyWindowManager.isBigWindowShowing() && !MyWindowManager.isSmallWindowShowing()){//大小窗口都没有显示
					// Map values hold a game code and a visibility marker separated by a comma; a
					// value that does not split into exactly two fields is skipped, and the window
					// opens only when the second field equals the marker.
					String[] array=map.get(currentPackageName).toString().split(",");
					if(array.length==2){
						String gamecode=array[0];
						if(array[1].equals("可见")){
							isshowgamefloatwindow=store.getString(gamecode, "1");//游戏是否显示攻略助手						
							if(isshowgamefloatwindow.equals("1")){
								// A nonzero temporary-close flag keeps the window closed until the
								// user leaves the watched app, where the else branch resets it to
								// 0.
								if(MyWindowManager.getIs_Temp_Close()==0){
									MyWindowManager.setGamecode(gamecode);
							        handler.sendEmptyMessage(100);
								}

							}
						}
					}
				}
			}else{//非在白名单
				MyWindowManager.setIs_Temp_Close(0);//清空临时状态
				if(MyWindowManager.isBigWindowShowing() || MyWindowManager.isSmallWindowShowing()){
					// The game code is cleared on the Timer thread before the Handler removes the
					// windows.
					MyWindowManager.setGamecode("");
					handler.sendEmptyMessage(200);
				}
			}
		}
	}
}
