/*
 * Base parser whose two parse overloads do nothing; each subclass overrides the form it needs.
 */
package com.game.raiders.bll;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类包含了共有的json数据解析的方法,并可以根据需求做进一步的实现
 *
 */
public class DefaultJSONAnalysis {
	public void parse(JSONArray objArray) { // 解析json数组数据
		
	}

	public void parse(JSONObject jo) {// 解析json对象数据
		
	}
}
