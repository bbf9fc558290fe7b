/*
 * Builds a list of recommended attractions from a JSON reply. It keeps the status code and, for
 * each element of "list", an AttractionsEntity with only its aid, name and logo set.
 * parse(JSONObject) fills the state that getResult and getRecommendList read; the JSONArray
 * overload is empty.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.AttractionsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAttractionsAnalysis extends DefaultJSONAnalysis{
	private String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	private JSONObject obj;//JSON数组中的一个JSON对象
	private AttractionsEntity basicAttractions;
	private ArrayList<AttractionsEntity> recommendList;
	
	@Override
	public void parse(JSONObject result) {
		try {
			this.setResult(result.getString("code"));
			JSONArray arr = result.getJSONArray("list");
			recommendList = new ArrayList<AttractionsEntity>();
			for(int i=0;i<arr.length();i++){
				obj = arr.getJSONObject(i);
				basicAttractions = new AttractionsEntity();
				basicAttractions.setAid(obj.getString("aid"));
				basicAttractions.setAttr_name(obj.getString("attr_name"));
				basicAttractions.setLogo(obj.getString("logo"));
				recommendList.add(basicAttractions);
			}
		} catch (JSONException e) {
			// A missing key stops the loop and is only logged. recommendList then holds the
			// entries read so far, or its old value if "list" itself was absent.
			e.printStackTrace();
		}
	}
	@Override
	public void parse(JSONArray result) {
		
	}
	public void setRecommendList(ArrayList<AttractionsEntity> recommendList) {
		this.recommendList = recommendList;
	}
	public ArrayList<AttractionsEntity> getRecommendList() {
		return recommendList;
	}
}
