/*
 * Turns a JSON reply into a status code and a list of GameRaidersEntity items, each holding the
 * id, title and nextprevious of one "list" element. Call parse(JSONObject), then read getResult
 * and getRaidersList; the JSONArray overload does nothing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersNextPreviousAnalysis extends DefaultJSONAnalysis{
	private String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	private JSONObject obj;//JSON数组中的一个JSON对象
	private GameRaidersEntity raiders;
	private ArrayList<GameRaidersEntity> raidersList;
	
	@Override
	public void parse(JSONObject result) {
		try {
			this.setResult(result.getString("code"));
			JSONArray arr = result.getJSONArray("list");
			// Each parse makes a fresh list, so a list returned earlier is left untouched. If
			// "code" or "list" is missing, the field keeps its old value, which is null before any
			// parse.
			raidersList = new ArrayList<GameRaidersEntity>();
			for(int i=0;i<arr.length();i++){
				obj = arr.getJSONObject(i);
				raiders = new GameRaidersEntity();
				raiders.setId(obj.getString("id"));
				raiders.setTitle(obj.getString("title"));
				raiders.setNextprevious(obj.getString("nextprevious"));
				raidersList.add(raiders);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void parse(JSONArray result) {
		
	}
	public void setRaidersList(ArrayList<GameRaidersEntity> raidersList) {
		this.raidersList = raidersList;
	}
	public ArrayList<GameRaidersEntity> getRaidersList() {
		return raidersList;
	}
}
