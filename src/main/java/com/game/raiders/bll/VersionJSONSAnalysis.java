/*
 * Parses an update reply whose keys are capitalised and whose "Data" is a single object, not an
 * array. It stores the message, the code and a VersionMSG with update method, URL and message.
 * Call parse(JSONObject), then read getMessage, getResult and the public ver field.
 */
package com.game.raiders.bll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionJSONSAnalysis extends DefaultJSONAnalysis {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public VersionMSG ver=null;
	private String message;
	
	@Override
	public void parse(JSONObject result) {
		try {
			setMessage(result.getString("Message"));
			setResult(result.getString("Code"));
			JSONObject arr = result.getJSONObject("Data");
			
			// ver stays null, or keeps its earlier value, when Message, Code or Data is missing,
			// so check it before use.
			ver =new VersionMSG();
			ver.updateMethod=arr.getString("UpdateMethod");
			ver.updateUrl=arr.getString("UpdateUrl");
			ver.updateMess=arr.getString("UpdateMess");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static class VersionMSG
	{
		public String updateMethod;
		public String updateUrl;
		public String updateMess;
	}

	@Override
	public void parse(JSONArray result) {

	}

}
