package com.game.raiders.entity;

public class PicListEntity {

	private String id;
	private String aid;
	private String picname;
	private String picurl;
	private String orders;

	public void setId(String id) {
		this.id = id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}
}
