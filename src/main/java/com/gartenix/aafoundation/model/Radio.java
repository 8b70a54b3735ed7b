/*
 * Radio holds a broadcast item's display values and counters, all as strings, and relies on
 * Entity's reflection to convert to and from JSON. It redeclares timestamp and overrides its
 * accessors, so the value lives in Radio's own field rather than in Entity's.
 */
package com.gartenix.aafoundation.model;

public class Radio extends Entity{

	private String id;
	private String channel;
	private String commentCount;
	private String description;//简介
	private String favoriteCount;//收藏数
	private String mmsLink;
	private String favoriteStatus;//收藏状态
	private String name;//标题
	private String praiseCount;//赞数
	private String praiseStatus;

	/**
	 * Shadows Entity's field. Entity's superclass pass looks up getTimestamp and setTimestamp on
	 * Entity, but invoking them dispatches to these overrides. Both passes therefore read and
	 * write this field, and serialised output carries a timestamp entry from each pass with the
	 * same value.
	 */
	private String timestamp;
	private String tvName;

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	@Override
	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(String praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public String getChannel() {
		return channel;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getId() {
		return id;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMmsLink() {
		return mmsLink;
	}

	public void setMmsLink(String mmsLink) {
		this.mmsLink = mmsLink;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getDescription() {
		return description;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public String getFavoriteStatus() {
		return favoriteStatus;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setFavoriteStatus(String favoriteStatus) {
		this.favoriteStatus = favoriteStatus;
	}

	public void setName(String name) {
		this.name = name;
	}
}
