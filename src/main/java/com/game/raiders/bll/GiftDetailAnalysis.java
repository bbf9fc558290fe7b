/*
 * Parses a gift detail reply. The "code" string becomes the result, and each element of "list"
 * becomes a GiftEntity with title, icon, source site, URL and description. Element keys are
 * capitalised, while the top-level keys are lower case. After parse(JSONObject), getGiftList()
 * holds the entries and getGift() the last one worked on.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GiftEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailAnalysis extends DefaultJSONAnalysis {

	private JSONObject obj;
	
	private String result;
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

	public void parse(JSONObject json) {
		try {
			this.setResult(json.getString("code"));			
			JSONArray arr = json.getJSONArray("list");
            // Fresh on each call. On a missing key the list keeps the earlier elements and the
            // exception trace is printed.
            giftList = new ArrayList<GiftEntity>();
            for(int i=0;i<arr.length();i++){
            	obj = arr.getJSONObject(i);
            	gift = new GiftEntity();
            	
            	// The key case must match exactly: "Title" here, not "title", or getString throws
            	// JSONException.
            	gift.setTitle(obj.getString("Title"));
            	gift.setIcon(obj.getString("Icon"));
            	gift.setFromSite(obj.getString("FromSite"));
            	gift.setUrl(obj.getString("Url"));
            	gift.setGiftDesc(obj.getString("GiftDesc"));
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
}
