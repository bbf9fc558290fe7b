/*
 * Reads one page of image records from a JSON reply: the status code, the total record count, the
 * page index and the "list" array. Each element of "list" becomes a RealTimeImgEntity with id,
 * aid, image URL, creation time and creator. Call parse(JSONObject) first, then read the getters;
 * the JSONArray overload does nothing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.RealTimeImgEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeImgListAnalysis extends DefaultJSONAnalysis{
	private String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	private JSONObject obj;//JSON数组中的一个JSON对象
	private RealTimeImgEntity realtimeimg;
	private ArrayList<RealTimeImgEntity> imglist;
	private Integer recordCount;//记录总数
	private Integer pagenum;//页码
	public ArrayList<RealTimeImgEntity> getImglist() {
		return imglist;
	}
	public void setImglist(ArrayList<RealTimeImgEntity> imglist) {
		this.imglist = imglist;
	}
	
	@Override
	public void parse(JSONObject result) {
		try {
			this.setResult(result.getString("code"));
			// recordcount and pageindex arrive as strings and are parsed to ints. A non-numeric
			// value throws NumberFormatException, which the JSONException catch does not take, so
			// it reaches the caller after the code is already set.
			setRecordCount(Integer.parseInt(result.getString("recordcount")));
			setPagenum(Integer.parseInt(result.getString("pageindex")));
			JSONArray arr = result.getJSONArray("list");
			imglist = new ArrayList<RealTimeImgEntity>();
			for(int i=0;i<arr.length();i++){
				obj = arr.getJSONObject(i);
				realtimeimg = new RealTimeImgEntity();
				realtimeimg.setId(obj.getString("id"));
				realtimeimg.setAid(obj.getString("aid"));
				realtimeimg.setImgurl(obj.getString("imgurl"));
				realtimeimg.setCreatetime(obj.getString("createtime"));
				realtimeimg.setCreateuser(obj.getString("createuser"));
				imglist.add(realtimeimg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void parse(JSONArray result) {
		
	}
	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}
	public Integer getRecordCount() {
		return recordCount;
	}
	public void setPagenum(Integer pagenum) {
		this.pagenum = pagenum;
	}
	public Integer getPagenum() {
		return pagenum;
	}
}
