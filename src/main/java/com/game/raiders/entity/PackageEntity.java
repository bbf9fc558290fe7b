package com.game.raiders.entity;

import android.graphics.drawable.Drawable;

public class PackageEntity {

	private String gameCode;
	private String raidersVisible;
	private String isShowFloatWindos;
	private String gameName;
	private String packageName;
	private String className;
	private Drawable icon;

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getRaidersVisible() {
		return raidersVisible;
	}

	public void setRaidersVisible(String raidersVisible) {
		this.raidersVisible = raidersVisible;
	}

	public String getIsShowFloatWindos() {
		return isShowFloatWindos;
	}

	public void setIsShowFloatWindos(String isShowFloatWindos) {
		this.isShowFloatWindos = isShowFloatWindos;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
