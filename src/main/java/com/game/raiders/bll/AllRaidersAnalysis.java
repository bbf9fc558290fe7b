/*
 * Parses a guide-list response object into a result code, a page count and a fresh list of
 * GameEntity items, each with a game code, name and image. Callers call parse and then read the
 * getters. A JSONException stops parsing and is only logged, so fields set up to that point keep
 * their values and the list may hold only the entries before the failing one. A non-numeric
 * pagecount makes Integer.parseInt throw NumberFormatException out of parse.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析攻略
 * 
 */
public class AllRaidersAnalysis extends DefaultJSONAnalysis {

	private String result;//code
	private int pageCount;
	private ArrayList<GameEntity> gameList;
	/**
	 * Temporary fields reused for each list element while parse runs.
	 */
	private GameEntity game;
	private JSONObject obj;
	/****getter 和setter*****/
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Does nothing; only the object form is parsed.
	 */
	@Override
	public void parse(JSONArray objArray) {
		
	}

	@Override
	public void parse(JSONObject obj) {
		try {
			setResult(obj.getString("code"));
			setPageCount(Integer.parseInt(obj.getString("pagecount")));
			JSONArray gameObjects = obj.getJSONArray("list");
			// Each call starts a new list, so the previous result is dropped.
			gameList = new ArrayList<GameEntity>();
			for (int i = 0; i < gameObjects.length(); i++) {
				this.obj= gameObjects.getJSONObject(i);
				game = new GameEntity();
				game.setGameCode(this.obj.getString("gamecode"));
				game.setGameName(this.obj.getString("gamename"));
				game.setImg(this.obj.getString("img"));
				gameList.add(game);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
