/*
 * Turns a picture list reply into PicListEntity objects, each with id, aid, picture name, picture
 * URL and the "orders" value. The "code" string is stored first. parse(JSONObject) then builds a
 * new picList, which getPicList() returns.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.PicListEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicListAnalysis extends DefaultJSONAnalysis{
	
	private JSONObject obj;
	
	private PicListEntity pic;
	private String result;
	private ArrayList<PicListEntity> picList;
	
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
			
            // Replaced on each call. A missing key in any element ends the loop, leaving the
            // elements before it.
            picList = new ArrayList<PicListEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	pic = new PicListEntity();
            	
            	pic.setId(obj.getString("id"));
            	pic.setAid(obj.getString("aid"));
            	pic.setPicname(obj.getString("picname"));
            	pic.setPicurl(obj.getString("picurl"));
            	pic.setOrders(obj.getString("orders"));
            	picList.add(pic);
            }
		} catch (JSONException e) {
			// The trace is printed and the call returns normally, so callers see only the partial
			// list.
			e.printStackTrace();
		}

	}

	public void setPicList(ArrayList<PicListEntity> picList) {
		this.picList = picList;
	}

	public ArrayList<PicListEntity> getPicList() {
		return picList;
	}
}
