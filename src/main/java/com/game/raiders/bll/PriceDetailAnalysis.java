/*
 * Parses a price list reply into PriceDetailEntity objects, one per "list" element. Each carries
 * id, aid, name, old and new price, channel, URL and the "orders" value. parse(JSONObject) keeps
 * "code" as the result and rebuilds priceList, which getPriceList() returns.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.PriceDetailEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDetailAnalysis extends DefaultJSONAnalysis{
	
	private JSONObject obj;
	
	private PriceDetailEntity price;
	private String result;
	private ArrayList<PriceDetailEntity> priceList;
	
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
			
            // A fresh list on each call. A failure on one element keeps the elements before it and
            // drops the rest.
            priceList = new ArrayList<PriceDetailEntity>();
            
            for(int i=0;i<arr.length();i++){
            	
            	obj = arr.getJSONObject(i);
            	price = new PriceDetailEntity();
            	
            	price.setId(obj.getString("id"));
            	price.setAid(obj.getString("aid"));
            	price.setPricename(obj.getString("pricename"));
            	// Both prices are kept as the strings read here; this parser does no arithmetic or
            	// comparison on them.
            	price.setOldprice(obj.getString("oldprice"));  
            	price.setNewprice(obj.getString("newprice")); 
            	price.setChannel(obj.getString("channel"));
            	price.setUrl(obj.getString("url"));
            	price.setOrders(obj.getString("orders"));
            	priceList.add(price);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void setPriceList(ArrayList<PriceDetailEntity> priceList) {
		this.priceList = priceList;
	}

	public ArrayList<PriceDetailEntity> getPriceList() {
		return priceList;
	}
}
