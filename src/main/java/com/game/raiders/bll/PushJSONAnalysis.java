/*
 * Parses push messages from a reply's "list" array into AppPushEntity objects with title, type,
 * message, value, id and date. This reply keeps no result code.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.AppPushEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushJSONAnalysis extends DefaultJSONAnalysis{

	private AppPushEntity apppush;
	private ArrayList<AppPushEntity> apppushlist;

	
	@Override
	public void parse(JSONArray json) {
		
	}

	@Override
	public void parse(JSONObject json) {		
		try {
			JSONArray arr = json.getJSONArray("list");
			// Replaced only after "list" is found. A reply without it leaves the earlier list, or
			// null.
			apppushlist = new ArrayList<AppPushEntity>();
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				apppush = new AppPushEntity();
				apppush.setTitle(obj.getString("title"));
				apppush.setPushType(obj.getString("pushType"));
				apppush.setMessage(obj.getString("message"));
				apppush.setPushValue(obj.getString("pushValue"));
				// The JSON key "msgId" fills the entity's id, and "pushdate" fills its date.
				apppush.setId(obj.getString("msgId"));
				apppush.setDate(obj.getString("pushdate"));
				apppushlist.add(apppush);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	public ArrayList<AppPushEntity> getApppushlist() {
		return apppushlist;
	}

	public void setApppushlist(ArrayList<AppPushEntity> apppushlist) {
		this.apppushlist = apppushlist;
	}
	
	

}
