/*
 * Parses recommended gifts from a reply's "list" array into GiftEntity objects carrying id, title,
 * source site and icon. The top-level "code" is kept as the result. Each call to parse(JSONObject)
 * replaces giftList, and afterwards getGift() returns the last element processed.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GiftEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecommendListAnalysis extends DefaultJSONAnalysis{

	private JSONObject obj;
	
	private String result;
	private int pageCount;
	private GiftEntity gift;
	private ArrayList<GiftEntity> giftList;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void parse(JSONArray json) {
		
	}

	public void parse(JSONObject json) {   //解析礼包商品的信息

		try {
			this.setResult(json.getString("code"));
			JSONArray arr = json.getJSONArray("list");
            // A new list on each call. A missing key leaves the elements completed before it, and
            // the trace is printed.
            giftList = new ArrayList<GiftEntity>();
            for(int i=0;i<arr.length();i++){
            	obj = arr.getJSONObject(i);
            	gift = new GiftEntity();
            	
            	// Element keys are capitalised ("Id", "Title", "FromSite", "Icon"), while "code"
            	// and "list" are lower case. A key in the wrong case throws JSONException.
            	gift.setId(obj.getString("Id"));
            	gift.setTitle(obj.getString("Title"));
            	gift.setFromSite(obj.getString("FromSite"));
            	gift.setIcon(obj.getString("Icon"));
            	giftList.add(gift);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public GiftEntity getGift() {
		return gift;
	}

	public void setGift(GiftEntity gift) {
		this.gift = gift;
	}

	public ArrayList<GiftEntity> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<GiftEntity> giftList) {
		this.giftList = giftList;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public int getPageCount() {
		return pageCount;
	}

}
