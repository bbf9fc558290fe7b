/*
 * Parses a game-list response into a result code and a fresh list of GameEntity items, each
 * holding a game code, name and image. Callers call parse and then read getGameList. A
 * JSONException is only logged, leaving the list with the entries parsed before it.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏数据解析类
 * 
 * 
 */
public class GameAnalysis extends DefaultJSONAnalysis {

	private String result;// code
	private ArrayList<GameEntity> gameList;
	private GameEntity game;
	/**
	 * Reused for each list element as it is read.
	 */
	private JSONObject obj;

	/**** getter 和setter *****/

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public void parse(JSONArray objArray) {// 解析json数组数据

	}

	@Override
	public void parse(JSONObject obj) {// 解析json对象数据
		try {
			setResult(obj.getString("code"));
			JSONArray gameObjects = obj.getJSONArray("list");
			// Created again on each parse, so results from an earlier response are dropped.
			gameList = new ArrayList<GameEntity>();
			for (int i = 0; i < gameObjects.length(); i++) {
				this.obj = gameObjects.getJSONObject(i);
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

}
