/*
 * Reacts to unlock, boot-completed and ringer-mode-change broadcasts by starting
 * GameRaidersService and PushMessageService, each only when it is not already running and its
 * setting in the "user" store allows it. One list of running services is fetched and scanned once
 * for each service, so one service can be started while the other is already up.
 */
package com.game.raiders.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.game.raiders.common.Tools;
import com.game.raiders.entity.RunServiceModel;
import com.game.raiders.store.ShareStoreManager;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals("android.media.RINGER_MODE_CHANGED")){//用户解锁|| 开机启动启动
			boolean startflag=true;
			ArrayList<RunServiceModel> datalist=Tools.getRunServiceList(context,100);
			for(RunServiceModel model:datalist){
				// A service counts as running when its package contains the app's package string
				// and its name contains the service class name, so substring matches also count.
				if(model.getPkgName().indexOf("com.talvelin.game.raiders")>-1 && model.getServiceName().indexOf("GameRaidersService")>-1){
					startflag=false;
					break;
				}
			}
			if(startflag){//后台服务是否启动
				// Both settings default to 1, so a missing value starts the service, and any other
				// stored value keeps it stopped.
				int isshowfloatwindow=ShareStoreManager.getSettingSharedStore(context, "user").getInt("isshowfloatwindow", 1);
				if(isshowfloatwindow==1){
					Intent i=new Intent();
					i.setClass(context, GameRaidersService.class);
					context.startService(i);
				}
			}	
			
			startflag=true;
			for(RunServiceModel model:datalist){
				if(model.getPkgName().indexOf("com.talvelin.game.raiders")>-1 && model.getServiceName().indexOf("PushMessageService")>-1){
					startflag=false;
					break;
				}
			}
			if(startflag){//后台服务是否启动
				int receivephonePush=ShareStoreManager.getSettingSharedStore(context, "user").getInt("receivepush", 1);
				if(receivephonePush==1){
					Intent i=new Intent();
					i.setClass(context, PushMessageService.class);
					context.startService(i);
					return;
				}else{
					return;
				}
			}
			
			
		}

	}

}
