package com.game.raiders.entity;

public class PriceDetailEntity {

	private String id;
	private String aid;
	private String attr_name;
	private String mainpic;
	private String pricename;
	private String oldprice;
	private String newprice;
	private String channel;
	private String url;
	private String orders;

	public void setId(String id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getMainpic() {
		return mainpic;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public String getPricename() {
		return pricename;
	}

	public void setPricename(String pricename) {
		this.pricename = pricename;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getNewprice() {
		return newprice;
	}

	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}
}
