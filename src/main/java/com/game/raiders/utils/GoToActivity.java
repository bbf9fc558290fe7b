/*
 * Opens the screen that a push message of a given type points to. goTo compares the type string
 * against fixed literals, copies the fields that screen needs from the AppPushValueParamEntity
 * into Intent extras, and starts the activity with the context given to the constructor. Three
 * types (raidersclass, playgame, favorites) open MainActivityGroup and choose its section by the
 * Intent action; the others target a dedicated activity. "homepage" and any unmatched type start
 * nothing.
 */
package com.game.raiders.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.raiders.entity.AppPushValueParamEntity;
import com.talvelin.game.raiders.g2220.activity.GameDetailActivity;
import com.talvelin.game.raiders.g2220.activity.GameGiftListActivity;
import com.talvelin.game.raiders.g2220.activity.MainActivityGroup;
import com.talvelin.game.raiders.g2220.activity.RaidersDetailActivity;
import com.talvelin.game.raiders.g2220.activity.RaidersIndexActivity;
import com.talvelin.game.raiders.g2220.activity.RaidersLibraryActivity;
import com.talvelin.game.raiders.g2220.activity.RaidersListActivity;
import com.talvelin.game.raiders.g2220.activity.SearchRaidersListActivity;
import com.talvelin.game.raiders.g2220.activity.WebActivity;

public class GoToActivity {
private Context context;
	public GoToActivity(Context context){
		this.context=context;
	}
	/**
	 * type must not be null, since every branch calls type.equals; pushValueEntity is read only by
	 * branches that copy extras, so it may be null for homepage, raidersclass, playgame, favorites
	 * and raiderssearch.
	 */
	public void goTo(String type,AppPushValueParamEntity pushValueEntity){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		if(type.equals("homepage")){
			
		}else if(type.equals("raidersclass")){
			// With CLEAR_TOP and SINGLE_TOP, an existing MainActivityGroup in the task has the
			// activities above it finished and receives this intent through onNewIntent instead of
			// being recreated.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除目标Activity之上的所有Activity 
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
//			设置启动模式为指定Activity 多次点击通知，在指定的Activity上 只打开一次，之后都弹出顶部Activity             
			intent.setAction("NAVIGATOR_RECOMMEND_RAIDERS"); 
			intent.setClass(context, MainActivityGroup.class);
			context.startActivity(intent);
			
		}else if(type.equals("playgame")){
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除目标Activity之上的所有Activity 
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
//			设置启动模式为指定Activity 多次点击通知，在指定的Activity上 只打开一次，之后都弹出顶部Activity             
			intent.setAction("NAVIGATOR_MYGAMELIST"); 
			intent.setClass(context, MainActivityGroup.class);
			context.startActivity(intent);
		}else if (type.equals("favorites")) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除目标Activity之上的所有Activity 
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			//设置启动模式为指定Activity 多次点击通知，在指定的Activity上 只打开一次，之后都弹出顶部Activity             
			intent.setAction("NAVIGATOR_FAVORITE_RAIDERSLIST"); 
            intent.setClass(context, MainActivityGroup.class);
			context.startActivity(intent);
			
		}else if(type.equals("raidersnewslist")){//攻略列表，礼包分类跳转到礼包列表
			// The literal comes first, so a null class name takes the else branch instead of
			// throwing; the gift list receives the class code under the key "classid".
			if ("礼包".equals(pushValueEntity.getClassname())) {
				intent.putExtra("classid", pushValueEntity.getClasscode());
				intent.putExtra("gamename", pushValueEntity.getGamename());
				intent.setClass(context, GameGiftListActivity.class);
			} else {
				// Other classes open the guide list with the class name and code plus the game
				// code and name.
				intent.putExtra("classname", pushValueEntity.getClassname());
				intent.putExtra("classcode",pushValueEntity.getClasscode()); 
				intent.putExtra("gamecode",pushValueEntity.getGamecode()); 
				
				intent.putExtra("gamename", pushValueEntity.getGamename());
				intent.setClass(context, RaidersListActivity.class);
			}
			
			context.startActivity(intent);
		}else if(type.equals("raidersindex")){
			intent.putExtra("gamecode",pushValueEntity.getGamecode()); 
			intent.putExtra("gamename", pushValueEntity.getGamename());
			intent.putExtra("androidurl",pushValueEntity.getAndroidurl());
			intent.putExtra("packagename",pushValueEntity.getPackagename());
			intent.setClass(context, RaidersIndexActivity.class);
			context.startActivity(intent);
			
		}else if(type.equals("raideslist")){//攻略库
			// Matches the literal "raideslist" as written, and only the game class name is passed.
			intent.putExtra("gameclassname",pushValueEntity.getGameclassname());
			intent.setClass(context, RaidersLibraryActivity.class);
			context.startActivity(intent);
	
		}else if(type.equals("raidersdetail")){//攻略详情
			intent.putExtra("id", pushValueEntity.getId());
			intent.putExtra("classname", pushValueEntity.getClassname());
			intent.putExtra("gamecode", pushValueEntity.getGamecode());	
			intent.putExtra("gamename", pushValueEntity.getGamename());
			intent.putExtra("title", pushValueEntity.getTitle());
			intent.setClass(context, RaidersDetailActivity.class);
			context.startActivity(intent);	
		}else if(type.equals("raiderssearch")){//攻略搜索
			// Search opens with no extras.
			intent.setClass(context, SearchRaidersListActivity.class);
			context.startActivity(intent);		
		}else if(type.equals("gamedetail")){//游戏详情
			intent.putExtra("gamecode", pushValueEntity.getGamecode());
			intent.putExtra("gamename", pushValueEntity.getGamename());
			intent.setClass(context, GameDetailActivity.class);
			context.startActivity(intent);	
		}
		else if(type.equals("webpage")){//url跳转
			// The web screen receives only the title and URL from the entity.
			intent.putExtra("title",pushValueEntity.getTitle());
			intent.putExtra("url",pushValueEntity.getUrl());
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
		
		
	}
}
