/*
 * Category is a plain record of four string fields whose JSON reading and writing come wholly from
 * Entity's reflection, matching each field by name to its public accessor.
 */
package com.gartenix.aafoundation.model;

/**
 * 分类
 * 
 */
public class Category extends Entity{
	private String id;
	private String name;
	private String mmsLink;
	private String channel;

	public String getChannel() {
		return channel;
	}

	public String getId() {
		return id;
	}
	public String getMmsLink() {
		return mmsLink;
	}
	public String getName() {
		return name;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMmsLink(String mmsLink) {
		this.mmsLink = mmsLink;
	}

	public void setName(String name) {
		this.name = name;
	}


}
