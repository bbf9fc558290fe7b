/*
 * Reads a package list reply into a count and a list of GameEntity objects, each holding the game
 * code, the "raidersvisible" value and the package name. This reply carries no result code.
 * parse(JSONObject) reads "packagecount" first, then appends one entity per "list" element.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.GameEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageListAnalysis extends DefaultJSONAnalysis {
	
	private JSONObject obj;

	/**
	 * Starts at 0, so getPackageCount() returns 0 rather than null before any parse.
	 */
	private Integer packageCount = 0;
	
	/**
	 * Created once with the object and not cleared in parse. Calling parse twice on the same
	 * instance puts the second reply's entries after the first's.
	 */
	private ArrayList<GameEntity> packageList = new ArrayList<GameEntity>();

	@Override
	public void parse(JSONArray json) {
		
	}
	
	@Override
	public void parse(JSONObject json) {
		try {
			
		    // A non-numeric "packagecount" throws NumberFormatException, which passes this catch,
		    // and the list is left untouched.
		    this.setPackageCount(Integer.parseInt(json.getString("packagecount")));
           
            JSONArray arr = json.getJSONArray("list");
            
            for(int i=0;i<arr.length();i++){
            	
            	GameEntity game = new GameEntity();

            	obj = arr.getJSONObject(i);            	
            	game.setGameCode(obj.getString("gamecode"));
            	game.setRaidersVisible(obj.getString("raidersvisible"));
            	game.setPackageName(obj.getString("packagename"));
            	
            	packageList.add(game);
            }
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}

	public void setPackageCount(Integer packageCount) {
		this.packageCount = packageCount;
	}

	public Integer getPackageCount() {
		return packageCount;
	}

	public void setPackageList(ArrayList<GameEntity> packageList) {
		this.packageList = packageList;
	}

	public ArrayList<GameEntity> getPackageList() {
		return packageList;
	}  

}
