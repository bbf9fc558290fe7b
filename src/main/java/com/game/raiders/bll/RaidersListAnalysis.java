/*
 * Parses one page of raiders summaries. "code" becomes the result, "pagecount" the page count, and
 * each "list" element a GameRaidersEntity with id, title and creation time. The count is read
 * before the list, so a failure there leaves raiderslist as it was.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameRaidersEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersListAnalysis  extends DefaultJSONAnalysis{
	
	private JSONObject obj;
	
	private String result;
	private int pageCount;
	private GameRaidersEntity raiders;
	private ArrayList<GameRaidersEntity> raiderslist;
	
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
			// Read with getInt, so a count that cannot be read as an int throws JSONException,
			// which is caught below before the list is replaced.
			this.setPageCount(json.getInt("pagecount"));
			
			JSONArray arr = json.getJSONArray("list");
			
			// A new list on each call; elements keep their array order.
			raiderslist = new ArrayList<GameRaidersEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	raiders = new GameRaidersEntity();
            	
            	raiders.setId(obj.getString("id"));
            	raiders.setTitle(obj.getString("title"));
            	raiders.setCreatetime(obj.getString("newstime"));  
            	raiderslist.add(raiders);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	

	public void setRaiderslist(ArrayList<GameRaidersEntity> raiderslist) {
		this.raiderslist = raiderslist;
	}

	public ArrayList<GameRaidersEntity> getRaiderslist() {
		return raiderslist;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}
}
