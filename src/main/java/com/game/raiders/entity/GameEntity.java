/*
 * Holds one game's details as fourteen strings and one long, each stored and returned unchanged by
 * its getter and setter with no checks. Fields are null, or 0 for downloadtimes, until set. Sizes,
 * versions and visibility values stay as text, so any comparison or arithmetic on them is up to
 * the caller.
 */
package com.game.raiders.entity;

public class GameEntity {

	private String gameCode;
	private String gameName;
	private String img;
	private String icon;
	/**
	 * A string, not a boolean, and whatever text is stored comes back as it is.
	 */
	private String raidersVisible;
	private String androidUrl;
	private String packageName;
	private String gameClass;
	/**
	 * Text as given, so no unit is assumed or converted here.
	 */
	private String packageSize;
	private String language;
	private String developer;
	private String desc;
	private String appversion;
	/**
	 * One string; nothing here splits it into several addresses.
	 */
	private String screenShot;
	/**
	 * The only numeric field; as a long it holds counts past the int limit of 2147483647.
	 */
	private long downloadtimes;

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRaidersVisible() {
		return raidersVisible;
	}

	public void setRaidersVisible(String raidersVisible) {
		this.raidersVisible = raidersVisible;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGameClass() {
		return gameClass;
	}

	public void setGameClass(String gameClass) {
		this.gameClass = gameClass;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getScreenShot() {
		return screenShot;
	}

	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}

	public long getDownloadtimes() {
		return downloadtimes;
	}

	public void setDownloadtimes(long downloadtimes) {
		this.downloadtimes = downloadtimes;
	}
}
