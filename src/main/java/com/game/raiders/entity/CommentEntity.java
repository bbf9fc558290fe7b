/*
 * Holds one comment's fields as strings set without checks. Only content and createtime can be
 * read back through its methods.
 */
package com.game.raiders.entity;

public class CommentEntity {

	private String id;
	private String aid;
	private String content;
	/**
	 * Kept as text, not parsed into a time.
	 */
	private String createtime;
	private String createuser;

	public void setId(String id) {
		this.id = id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
}
