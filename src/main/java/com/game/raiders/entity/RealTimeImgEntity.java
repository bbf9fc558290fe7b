package com.game.raiders.entity;

public class RealTimeImgEntity {

	private String id;
	private String aid;
	private String imgurl;
	private String createtime;
	private String createuser;

	public void setId(String id) {
		this.id = id;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
}
