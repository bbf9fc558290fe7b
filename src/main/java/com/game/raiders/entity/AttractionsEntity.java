/*
 * A plain holder of six string fields, each stored unchanged by its setter with no check, so null
 * and empty values are kept as given.
 */
package com.game.raiders.entity;

public class AttractionsEntity {

	private String aid;
	private String attr_name;
	private String briefdesc;
	private String mainpic;
	private String logo;
	private String province;

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public void setBriefdesc(String briefdesc) {
		this.briefdesc = briefdesc;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
