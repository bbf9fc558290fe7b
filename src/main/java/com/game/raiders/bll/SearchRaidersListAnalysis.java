/*
 * Parses one page of guide search results into GameEntity items holding game code, name, icon,
 * description, install URL and package name, along with the status code and total page count. It
 * has the same shape as SearchGameListAnalysis but reads a different set of keys. Call
 * parse(JSONObject), then the getters; the JSONArray overload does nothing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRaidersListAnalysis extends DefaultJSONAnalysis {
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
				game.setGameCode(obj.getString("gamecode"));// 游戏代码
				// The stored name is the server's gamename with a fixed suffix appended, so it
				// will not equal the raw gamename found in other replies.
				game.setGameName(obj.getString("gamename")+"攻略");
				game.setIcon(obj.getString("icon"));// 图标
				game.setDesc(obj.getString("desc"));// 简介
				game.setAndroidUrl(obj.getString("androidurl"));
				game.setPackageName(obj.getString("packagename"));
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
