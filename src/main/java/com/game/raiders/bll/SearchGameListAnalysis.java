/*
 * Parses one page of game search results: the status code, the total page count and a list of
 * GameEntity items. Each item carries install package details, developer, version, icon and
 * download count. parse(JSONObject) sets all state, and getResult, getPageCount and getGameList
 * read it afterwards; the JSONArray overload does nothing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGameListAnalysis extends DefaultJSONAnalysis {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	private JSONObject obj;// JSON数组中的一个JSON对象
	private GameEntity game;
	private ArrayList<GameEntity> gameList;
	/**
	 * pageCount is a primitive, so it reads 0 until a parse gets past the pagecount key.
	 */
	private int pageCount;// 页数

	@Override
	public void parse(JSONObject result) {
		try {
			this.setResult(result.getString("code"));
			this.setPageCount(Integer.parseInt(result.getString("pagecount")));
			JSONArray arr = result.getJSONArray("list");
			gameList = new ArrayList<GameEntity>();
			for (int i = 0; i < arr.length(); i++) {
				obj = arr.getJSONObject(i);
				game = new GameEntity();
				game.setGameCode(obj.getString("gamecode"));//游戏代码
				game.setGameName(obj.getString("gamename"));//游戏名称
				game.setGameClass(obj.getString("gameclass"));//游戏类型
				game.setAndroidUrl(obj.getString("androidurl"));//游戏安装包地址
				game.setPackageSize(obj.getString("packagesize"));//游戏安装包大小
				game.setLanguage(obj.getString("language"));//游戏语言
				game.setDeveloper(obj.getString("developer"));//开发商
				game.setAppversion(obj.getString("appversion"));//游戏安装包版本
				game.setIcon(obj.getString("icon"));//图标
				// downloadtimes is read with getLong, so the reply may hold it as a number or a
				// numeric string. Any other value throws JSONException and ends the loop with the
				// items added so far.
				game.setDownloadtimes(obj.getLong("downloadtimes"));//下载次数
				gameList.add(game);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parse(JSONArray result) {

	}

	public void setGameList(ArrayList<GameEntity> gameList) {
		this.gameList = gameList;
	}

	public ArrayList<GameEntity> getGameList() {
		return gameList;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}
}
