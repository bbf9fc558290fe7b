/*
 * Reads an update check reply: the status code, the package and guide counts, and the first entry
 * of "list". That entry goes into a VersionEntity holding status, download URL and update message.
 * parse(JSONObject) fills the state that the getters read; the JSONArray overload does nothing.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.VersionEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionAnalysis extends DefaultJSONAnalysis{
	private String result;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	private JSONObject obj;//JSON数组中的一个JSON对象
	
	/**
	 * The entity is created up front and reused across parses, so getVersion returns an object
	 * unless setVersion(null) is called. An empty list leaves in place the values from any earlier
	 * parse.
	 */
	private VersionEntity version = new VersionEntity();//版本信息

	
	public VersionEntity getVersion() {
		return version;
	}

	public void setVersion(VersionEntity version) {
		this.version = version;
	}
	@Override
	public void parse(JSONObject result) {
		try {
			this.setResult(result.getString("code"));
			// Both counts come as strings. A non-numeric one throws NumberFormatException, which
			// escapes the JSONException catch.
			this.setPackageCount(Integer.parseInt(result.getString("packagecount")));
			this.setGameRaidersCount(Integer.parseInt(result.getString("gameraiderscount")));
			JSONArray arr = result.getJSONArray("list");
			// 只取第一条版本信息
			if(arr.length()>0){
				obj = arr.getJSONObject(0);
				version.setStatus(obj.getString("Status"));
				version.setDownLoadUrl(obj.getString("DownLoadUrl"));
				version.setUpdateMessage(obj.getString("UpdateMessage"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void parse(JSONArray result) {
		
	}
	public void setPackageCount(Integer packageCount) {
		this.packageCount = packageCount;
	}
	public Integer getPackageCount() {
		return packageCount;
	}
	public void setGameRaidersCount(Integer gameRaidersCount) {
		this.gameRaidersCount = gameRaidersCount;
	}
	public Integer getGameRaidersCount() {
		return gameRaidersCount;
	}
	private Integer packageCount;
	private Integer gameRaidersCount;
	
}
