/*
 * Holds one notice's title and content as plain strings; each accessor is named get or set plus
 * the capitalised field name.
 */
package com.gartenix.aafoundation.model;

/**
 * 消息通知: one notice of the article list.
 */
public class Article extends Entity {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
