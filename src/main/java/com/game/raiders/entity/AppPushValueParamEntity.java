/*
 * Carries the ten values that Tools.getPushValueParams reads from a push value's JSON object, each
 * under the JSON key of the same name. Filled that way, a missing key or an unparseable push value
 * leaves the empty string.
 */
package com.game.raiders.entity;

public class AppPushValueParamEntity {

	/**
	 * Setters store values unchanged, so a holder made with new and not filled by Tools has null
	 * fields.
	 */
	private String classname;
	private String classcode;
	private String gamename;
	/**
	 * Stays a string even when the JSON holds a number, because optString turns the number into
	 * text.
	 */
	private String gamecode;
	private String androidurl;
	private String packagename;
	private String gameclassname;
	private String id;
	private String title;
	private String url;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClasscode() {
		return classcode;
	}

	public void setClasscode(String classcode) {
		this.classcode = classcode;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	public String getAndroidurl() {
		return androidurl;
	}

	public void setAndroidurl(String androidurl) {
		this.androidurl = androidurl;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getGameclassname() {
		return gameclassname;
	}

	public void setGameclassname(String gameclassname) {
		this.gameclassname = gameclassname;
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
