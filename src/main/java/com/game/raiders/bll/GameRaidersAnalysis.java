/*
 * Builds GameRaidersEntity objects from the "list" array of a reply, taking id, title, image and
 * the "newstime" value as the creation time. The "code" string is stored first and read through
 * getResult(). The list is read with getRaidersList() after parse(JSONObject) has run.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRaidersAnalysis extends DefaultJSONAnalysis{
	
	private JSONObject obj;
	
	private String result;
	private GameRaidersEntity raiders;
	private ArrayList<GameRaidersEntity> raidersList;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public ArrayList<GameRaidersEntity> getRaidersList() {
		return raidersList;
	}

	public void setRaidersList(ArrayList<GameRaidersEntity> raidersList) {
		this.raidersList = raidersList;
	}

	public void parse(JSONArray json) {
		
	}

	public void parse(JSONObject json) {
		try {
			this.setResult(json.getString("code"));
			JSONArray arr = json.getJSONArray("list");
			
            // A new list on each call. A failure partway through leaves the elements parsed before
            // it.
            raidersList = new ArrayList<GameRaidersEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	raiders = new GameRaidersEntity();
            	
            	raiders.setId(obj.getString("id"));
            	raiders.setTitle(obj.getString("title"));
            	raiders.setImg(obj.getString("img"));
            	// The source key is "newstime"; the target is the createtime field.
            	raiders.setCreatetime(obj.getString("newstime"));
            
            	raidersList.add(raiders);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


}
