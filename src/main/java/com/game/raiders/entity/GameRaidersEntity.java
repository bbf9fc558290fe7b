package com.game.raiders.entity;

public class GameRaidersEntity {

	private String id;
	private String title;
	private String img;
	private String content;
	private String createtime;
	private String nextprevious;
	private int isFavorited;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNextprevious() {
		return nextprevious;
	}

	public void setNextprevious(String nextprevious) {
		this.nextprevious = nextprevious;
	}

	public int getIsFavorited() {
		return isFavorited;
	}

	public void setIsFavorited(int isFavorited) {
		this.isFavorited = isFavorited;
	}
}
