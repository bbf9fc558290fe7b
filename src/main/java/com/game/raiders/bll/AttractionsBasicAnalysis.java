/*
 * Parses an attraction response into its code and a single AttractionsEntity holding name, brief
 * description, main picture, logo and province. Each element of list overwrites the entity, so
 * only the last one is kept.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.AttractionsEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 景点详细 的basic信息 
 *
 */
public class AttractionsBasicAnalysis extends DefaultJSONAnalysis {
	
	private String result;//result信息
	private AttractionsEntity basicAttractions;
	private JSONObject obj;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public AttractionsEntity getBasicAttractions() {
		return basicAttractions;
	}

	public void setBasicAttractions(AttractionsEntity basicAttractions) {
		this.basicAttractions = basicAttractions;
	}

	@Override
	public void parse(JSONArray objArray) {// 解析json数组数据
	}

	@Override
	public void parse(JSONObject obj) {// 解析json对象数据
		try {
			setResult(obj.getString("code"));
			
			JSONArray gameObjects = obj.getJSONArray("list");
			// With three elements, the third is the one left in basicAttractions. With an empty
			// list the field keeps its previous value, which is null on a new instance.
			for (int i = 0; i < gameObjects.length(); i++) {
				this.obj= gameObjects.getJSONObject(i);
				basicAttractions = new AttractionsEntity();
				basicAttractions.setAttr_name(this.obj.getString("attr_name"));
				basicAttractions.setBriefdesc(this.obj.getString("briefdesc"));
				basicAttractions.setMainpic(this.obj.getString("mainpic"));
				basicAttractions.setLogo(this.obj.getString("logo"));
				basicAttractions.setProvince(this.obj.getString("province"));
			}
		} catch (JSONException e) {
			// A missing key stops the loop and is logged, so the entity keeps whatever was already
			// set.
			e.printStackTrace();
		}
	}

}
