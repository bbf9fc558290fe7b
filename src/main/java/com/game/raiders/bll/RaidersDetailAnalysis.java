/*
 * Parses raiders detail entries. Each "list" element becomes a GameRaidersEntity with id, title,
 * image, content and a creation time taken from "newstime". The "code" string becomes the result,
 * and getRaidersList() returns the list after parse(JSONObject).
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersDetailAnalysis extends DefaultJSONAnalysis{
	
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

	public void parse(JSONArray json) {
		
	}

	public void parse(JSONObject json) {
		try {
			this.setResult(json.getString("code"));
			
			JSONArray arr = json.getJSONArray("list");
			
            // Rebuilt on each call. A missing key such as "content" ends the loop, leaving the
            // entries before it.
            raidersList = new ArrayList<GameRaidersEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	raiders = new GameRaidersEntity();
            	
            	raiders.setId(obj.getString("id"));
            	raiders.setTitle(obj.getString("title"));
            	raiders.setImg(obj.getString("img"));
            	raiders.setContent(obj.getString("content"));
            	raiders.setCreatetime(obj.getString("newstime"));
            	raidersList.add(raiders);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setRaidersList(ArrayList<GameRaidersEntity> raidersList) {
		this.raidersList = raidersList;
	}

	public ArrayList<GameRaidersEntity> getRaidersList() {
		return raidersList;
	}


}
