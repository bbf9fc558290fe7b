/*
 * Reads a reply whose "list" array holds focus entries and keeps the game code, name and
 * "focusimg" value of each. parse(JSONObject) stores "code" as the result first, then builds a new
 * gameList that getGameList() returns afterwards.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFocusAnalysis extends DefaultJSONAnalysis {

	private JSONObject obj;
	
	private GameEntity game ;
	private ArrayList<GameEntity> gameList;
	private String result;	
    
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<GameEntity> getGameList() {
		return gameList;
	}

	public void setGameList(ArrayList<GameEntity> gameList) {
		this.gameList = gameList;
	}

	public void parse(JSONArray json) {
		
	}

	public void parse(JSONObject json) {
		try {			
			this.setResult(json.getString("code"));
			JSONArray arr = json.getJSONArray("list");
            // Rebuilt on every call; when an element lacks a key, the list keeps the elements
            // completed before it.
            gameList = new ArrayList<GameEntity>();
            
            for(int i=0;i<arr.length();i++){
            	obj = arr.getJSONObject(i);
            	
            	game = new GameEntity();
            	game.setGameCode(obj.getString("gamecode"));
            	game.setGameName(obj.getString("gamename"));
            	// The JSON key is "focusimg", but the value goes into the entity's general image
            	// field.
            	game.setImg(obj.getString("focusimg")); 
            	gameList.add(game);
            }
		
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
