/*
 * Turns a JSON reply that has a "code" string and a "list" array into GameEntity objects, one per
 * array element, each filled with thirteen detail fields. A caller runs parse(JSONObject) and then
 * reads getResult() and getGameList(). The list is replaced only after "list" has been found, so a
 * reply without that key leaves the previous list (or null) in place.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailAnalysis extends DefaultJSONAnalysis{
	
	/**
	 * Scratch holder for the array element being read; it is overwritten on every loop pass.
	 */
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
			
            // A new list is made on each call, so entries from an earlier parse are not carried
            // over.
            gameList = new ArrayList<GameEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	game = new GameEntity();
            	
            	game.setGameCode(obj.getString("gamecode"));
            	game.setGameName(obj.getString("gamename"));
            	game.setGameClass(obj.getString("gameclass"));
            	game.setAndroidUrl(obj.getString("androidurl"));  
            	game.setPackageSize(obj.getString("packagesize")); 
            	game.setLanguage(obj.getString("language"));
            	game.setDeveloper(obj.getString("developer"));
            	game.setDesc(obj.getString("desc"));
            	game.setAppversion(obj.getString("appversion"));
            	game.setScreenShot(obj.getString("screenshot"));
            	game.setIcon(obj.getString("icon"));
            	// This is the only numeric field. If downloadtimes cannot be read as a long,
            	// getLong throws JSONException, and the list keeps only the entries added before
            	// it.
            	game.setDownloadtimes(obj.getLong("downloadtimes"));
            	game.setPackageName(obj.getString("packagename"));
            	gameList.add(game);
            }	
            
		} catch (JSONException e) {
			// On any missing key the trace is printed and parsing stops. result and the partly
			// built list stay as they were at that point.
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
