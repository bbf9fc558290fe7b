/*
 * Parses one page of a gift list. The reply's "code" and "pagecount" go to result and pageCount,
 * and each "list" element becomes a GiftEntity with id, title, source site and icon. The page
 * count is read before the list, so a bad count stops the call before giftList is touched.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GiftEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftGameListAnalysis extends DefaultJSONAnalysis{
	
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

	public void parse(JSONObject json) {   
		try {
			this.setResult(json.getString("code"));
			// "pagecount" is read as a string and converted with Integer.parseInt, so "3" gives 3.
			// A non-numeric string throws NumberFormatException, which the JSONException catch
			// does not handle, so it reaches the caller.
			this.setPageCount(Integer.parseInt(json.getString("pagecount")));
			JSONArray arr = json.getJSONArray("list");
            // Replaced on each call; elements are added in the order they appear in the array.
            giftList = new ArrayList<GiftEntity>();
            for(int i=0;i<arr.length();i++){
            	obj = arr.getJSONObject(i);
            	gift = new GiftEntity();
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
