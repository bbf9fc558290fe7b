/*
 * Parses a partner-game response into a result code, a page count and a fresh list of GameEntity
 * items. Each item carries its code, name, icon, guide-visibility flag, Android URL and package
 * name. Call parse first, then read the getters.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析合作游戏 数据 的类
 *
 */
public class CooperationGameAnalysis extends DefaultJSONAnalysis {

	private String result;//code
	private ArrayList<GameEntity> gameList;
	private GameEntity game;
	private int pageCount;//总共的页
	private JSONObject obj;
	
	/****getter 和setter*****/
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public void parse(JSONArray objArray) {// 解析json数组数据
		
	}

	@Override
	public void parse(JSONObject obj) {// 解析json对象数据
		try {
			setResult(obj.getString("code"));
			setPageCount(Integer.parseInt(obj.getString("pagecount")));
			JSONArray gameObjects = obj.getJSONArray("list");
			// Each call replaces the previous list.
			gameList = new ArrayList<GameEntity>();
			for (int i = 0; i < gameObjects.length(); i++) {
				this.obj= gameObjects.getJSONObject(i);
				game = new GameEntity();
				game.setGameCode(this.obj.getString("gamecode"));
				game.setGameName(this.obj.getString("gamename"));
				// Every key is read with getString, so one missing key ends the loop and only the
				// earlier games are kept.
				game.setIcon(this.obj.getString("icon"));
				
				game.setRaidersVisible(this.obj.getString("raidersvisible"));
				game.setAndroidUrl(this.obj.getString("androidurl"));
				game.setPackageName(this.obj.getString("packagename"));
				gameList.add(game);
			}
		} catch (JSONException e) {
			// The JSONException is only logged; the result and page count set before the failure
			// stay.
			e.printStackTrace();
		}
	}

	public void setGameList(ArrayList<GameEntity> gameList) {
		this.gameList = gameList;
	}

	public ArrayList<GameEntity> getGameList() {
		return gameList;
	}
}
