/*
 * Parses a comment-list response into a result code, a total record count, a page index and a
 * fresh list of CommentEntity items built from each element's id, aid, content, creation time and
 * creator. Callers run parse and then read the getters.
 */
package com.game.raiders.bll;

import com.game.raiders.entity.CommentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析玩家心得 数据的类
 * 
 */
public class CommentListAnalysis extends DefaultJSONAnalysis {

	private String result;//code
	/**
	 * Integer, so this stays null until parse reads recordcount.
	 */
	private Integer recordCount;//总共记录数
	private Integer pageindex;// 页索引
	private ArrayList<CommentEntity> commentlist;//心得集合
	private CommentEntity comment;
	private JSONObject obj;
	
	/****getter 和setter*****/
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ArrayList<CommentEntity> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(ArrayList<CommentEntity> commentlist) {
		this.commentlist = commentlist;
	}

	@Override
	public void parse(JSONArray objArray) {// 解析json数组数据
	}

	@Override
	public void parse(JSONObject obj) {// 解析json对象数据
		try {
			setResult(obj.getString("code"));
			// Both counts arrive as JSON strings and are converted with Integer.parseInt.
			// Non-numeric text throws NumberFormatException, which the catch below does not
			// handle.
			setRecordCount(Integer.parseInt(obj.getString("recordcount")));
			setPageindex(Integer.parseInt(obj.getString("pageindex")));
			JSONArray commentObj = obj.getJSONArray("list");
			// A new list is made for each parse, so earlier results are not mixed in.
			commentlist = new ArrayList<CommentEntity>();
			for (int i = 0; i < commentObj.length(); i++) {
				this.obj= commentObj.getJSONObject(i);
				comment = new CommentEntity();
				comment.setId(this.obj.getString("id"));
				comment.setAid(this.obj.getString("aid"));
				comment.setContent(this.obj.getString("content"));
				comment.setCreatetime(this.obj.getString("createtime"));
				comment.setCreateuser(this.obj.getString("createuser"));
				commentlist.add(comment);
			}
		} catch (JSONException e) {
			// If an element lacks a key, the loop stops here and only the comments before it stay
			// in the list.
			e.printStackTrace();
		}
	}

	public void setRecordCount(Integer recordCount) {
		this.recordCount = recordCount;
	}

	public Integer getRecordCount() {
		return recordCount;
	}

	public void setPageindex(Integer pageindex) {
		this.pageindex = pageindex;
	}

	public Integer getPageindex() {
		return pageindex;
	}	
	
}
