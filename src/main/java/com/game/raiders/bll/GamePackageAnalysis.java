/*
 * Parses a reply with "code" and "list" into GameEntity objects carrying code, name, package name
 * and Android download URL. parse(JSONObject) fills result and gameList. The game field is the
 * loop's working entity, so after a parse getGame() returns the last element read, which may be
 * one left half filled when a key was missing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePackageAnalysis extends DefaultJSONAnalysis {

	private JSONObject obj;
	
	private GameEntity game;
	private ArrayList<GameEntity> gameList;
	private String result;
	
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void parse(JSONArray json) {
		
	}

	public void parse(JSONObject json) {
		try {
			this.setResult(json.getString("code"));
			JSONArray arr = json.getJSONArray("list");
            // Created on each call, so each parse replaces the list instead of adding to it.
            gameList = new ArrayList<GameEntity>();
            for(int i=0;i<arr.length();i++){
            	obj = arr.getJSONObject(i);
            	
            	game = new GameEntity();
            	game.setGameCode(obj.getString("gamecode"));
            	game.setGameName(obj.getString("gamename"));
            	game.setPackageName(obj.getString("packagename"));
            	game.setAndroidUrl(obj.getString("androidurl"));        	
            	gameList.add(game);
            }
		} catch (JSONException e) {
			// A missing key ends the loop here. The entries added so far stay in gameList, and
			// game still points at the unfinished entity.
			e.printStackTrace();
		}

	}
	
	public void setGame(GameEntity game) {
		this.game = game;
	}

	public GameEntity getGame() {
		return game;
	}

	public void setGameList(ArrayList<GameEntity> gameList) {
		this.gameList = gameList;
	}

	public ArrayList<GameEntity> getGameList() {
		return gameList;
	}


}
