/*
 * Reads the reply code and the keyword strings out of a JSON reply and keeps them for the getters.
 */
package com.game.raiders.bll;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the hot search keywords: {"code":"1","list":[{"keyword":"..."}]}.
 */
public class SearchKeywordListAnalysis extends DefaultJSONAnalysis{
	
	private String result;
	private ArrayList<String> keywordList;
	
	public String getResult() {
		return result;
	}

	public ArrayList<String> getKeywordList() {
		return keywordList;
	}

	public void parse(JSONObject json) {
		try {
			this.result = json.getString("code");
			JSONArray arr = json.getJSONArray("list");
			// Each parse makes a new list. If an item lacks keyword, parsing stops there and the
			// list keeps only the words before it.
			keywordList = new ArrayList<String>();
			for(int i=0;i<arr.length();i++){
				keywordList.add(arr.getJSONObject(i).getString("keyword"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
