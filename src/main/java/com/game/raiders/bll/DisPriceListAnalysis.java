/*
 * Parses a discount-price response and splits the entries by attraction id. Entries whose aid
 * equals the id given to the constructor go into priceList. All others are grouped by their aid
 * into map, keeping list order within each group. Call parse first, then read getPriceList and
 * getMap.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.PriceDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析景点折扣数据类
 * 
 */
public class DisPriceListAnalysis extends DefaultJSONAnalysis {

	private String result;//code
	/**
	 * Fixed at construction; each parsed entry's aid is compared against it with equals.
	 */
	private String aid;
	private ArrayList<PriceDetailEntity> priceList;//折扣集合
	private Map<String, ArrayList<PriceDetailEntity>> map;
	private PriceDetailEntity price;
	private ArrayList<PriceDetailEntity> dispriceList;
	private JSONObject obj;
	
	public DisPriceListAnalysis(String aid){
		this.aid=aid;
	}
	/****getter 和setter*****/
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public void parse(JSONArray objArray) {// 解析json数组数据
		
	}

	@Override
	public void parse(JSONObject obj) {// 解析json对象数据
		try {
			setResult(obj.getString("code"));
			JSONArray priceObjects = obj.getJSONArray("list");
			priceList = new ArrayList<PriceDetailEntity>();
			// A HashMap, so the order of the groups is not kept, only the order inside each group.
			map = new HashMap<String, ArrayList<PriceDetailEntity>>();
			for (int i = 0; i < priceObjects.length(); i++) {
				this.obj= priceObjects.getJSONObject(i);
				price = new PriceDetailEntity();
				price.setAid(this.obj.getString("aid"));
				price.setAttr_name(this.obj.getString("attr_name"));
				price.setMainpic(this.obj.getString("mainpic"));
				price.setPricename(this.obj.getString("pricename"));
				price.setOldprice(this.obj.getString("oldprice"));
				price.setNewprice(this.obj.getString("newprice"));
				price.setChannel(this.obj.getString("channel"));
				price.setUrl(this.obj.getString("url"));
				price.setOrders(this.obj.getString("orders"));
				// With aid "7" and entries whose aids are 7, 9, 9, 12, priceList gets one entry
				// and map becomes {9: two entries, 12: one entry}.
				if(price.getAid().equals(aid)){
					priceList.add(price);
				}else{
					if(map.containsKey(price.getAid())){
						map.get(price.getAid()).add(price);
					}else{
						// After parse this field points to the last group created, so
						// getDispriceList returns that one group, not all of them.
						dispriceList = new ArrayList<PriceDetailEntity>();
						dispriceList.add(price);
						map.put(price.getAid(), dispriceList);
					}
				}
			}
		} catch (JSONException e) {
			// A missing key stops the split partway; entries already placed stay.
			e.printStackTrace();
		}
	}

	public void setPriceList(ArrayList<PriceDetailEntity> priceList) {
		this.priceList = priceList;
	}

	public ArrayList<PriceDetailEntity> getPriceList() {
		return priceList;
	}
	public void setDispriceList(ArrayList<PriceDetailEntity> dispriceList) {
		this.dispriceList = dispriceList;
	}
	public ArrayList<PriceDetailEntity> getDispriceList() {
		return dispriceList;
	}

	public void setMap(Map<String, ArrayList<PriceDetailEntity>> map) {
		this.map = map;
	}

	public Map<String, ArrayList<PriceDetailEntity>> getMap() {
		return map;
	}
}
