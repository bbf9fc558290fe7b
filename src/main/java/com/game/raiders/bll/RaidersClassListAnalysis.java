/*
 * Turns a raiders class reply into GameRaidersClassEntity objects holding class code, name and
 * image, taken from capitalised keys in each "list" element. The "code" string is stored as the
 * result first. parse(JSONObject) then replaces raidersclasslist, which getRaidersclasslist()
 * returns.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameRaidersClassEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersClassListAnalysis extends DefaultJSONAnalysis {
	
    private JSONObject  obj;
	
	private GameRaidersClassEntity raidersclass;
	private String result;	
    private ArrayList<GameRaidersClassEntity> raidersclasslist;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<GameRaidersClassEntity> getRaidersclasslist() {
		return raidersclasslist;
	}

	public void setRaidersclasslist(
			ArrayList<GameRaidersClassEntity> raidersclasslist) {
		this.raidersclasslist = raidersclasslist;
	}

	@Override
	public void parse(JSONArray json) {
				
	}

	@Override
	public void parse(JSONObject json) {
		try {
			this.setResult(json.getString("code"));
			JSONArray arr = json.getJSONArray("list");
			
			// A new list on each call. A missing key leaves the elements completed before it.
			raidersclasslist = new ArrayList<GameRaidersClassEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);            	
            	raidersclass = new GameRaidersClassEntity();
            	
            	// The keys carry a "RaidersClass" prefix and capital letters, and each must match
            	// exactly or getString throws JSONException.
            	raidersclass.setClassCode(obj.getString("RaidersClassCode"));
            	raidersclass.setClassName(obj.getString("RaidersClassName"));   
            	raidersclass.setClassImg(obj.getString("RaidersClassImg"));   
            	raidersclasslist.add(raidersclass);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
