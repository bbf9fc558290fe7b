/*
 * Reads a client start-up reply into a result code, a message and a flat string map of settings
 * taken from the "Data" object. This reply uses capitalised keys ("Code", "Message", "Data").
 * getInitMap() returns null until parse(JSONObject) has run.
 */
package com.game.raiders.bll;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClientInitJSONAnalysis extends DefaultJSONAnalysis {
	
	private String result; 
	private String message; 
	private HashMap<String, String> initMap = null;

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

	public HashMap<String, String> getInitMap() {
		return initMap;
	}

	public void setInitMap(HashMap<String, String> initMap) {
		this.initMap = initMap;
	}

	@Override
	public void parse(JSONArray json) {
	}

	@Override
	public void parse(JSONObject json) {
		// The map is replaced before the try block. A failed parse therefore leaves a non-null map
		// that holds only the settings put before the missing key.
		initMap = new HashMap<String, String>();
		try {
			this.setResult(json.getString("Code"));
			this.setMessage(json.getString("Message"));
			JSONObject obj = json.getJSONObject("Data");
			// Each setting is stored under a key that differs from its JSON name. Readers must use
			// the map keys written here, for example "ispush" for the JSON field "IsPush" and
			// "mbsTrack" for "MbsTrack".
			initMap.put("categorydefaultsort", obj.getString("CategoryDefaultSort"));
			initMap.put("gatrack", obj.getString("GaTrack"));
			initMap.put("hometypeinit", obj.getString("HomeTypeInIt"));
			initMap.put("initimgdate", obj.getString("InitImgDate"));
			initMap.put("ispush", obj.getString("IsPush"));
			initMap.put("mbsTrack", obj.getString("MbsTrack"));
			initMap.put("provincecount", obj.getString("ProvinceCount"));
			initMap.put("refreshaddress", obj.getString("RefreshAddress"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	
}
