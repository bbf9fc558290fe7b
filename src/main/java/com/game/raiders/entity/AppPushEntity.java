/*
 * Holds one push message as plain strings, stored and returned unchanged by its setters and
 * getters. Nothing is checked or parsed, so date and pushType stay as text and any field is null
 * until set.
 */
package com.game.raiders.entity;

public class AppPushEntity {

	private String id;
	private String title;
	private String pushType;
	private String message;
	private String pushValue;
	/**
	 * Stored as given, not parsed or formatted.
	 */
	private String date;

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

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPushValue() {
		return pushValue;
	}

	public void setPushValue(String pushValue) {
		this.pushValue = pushValue;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
