/*
 * Holds one radio comment as three strings: the commenter's name, the text and an image path. Each
 * has a public getter and a one-String setter named from its field.
 */
package com.gartenix.aafoundation.model;

/**
 * 评论: one listener comment on a radio.
 */
public class Praise extends Entity {
	private String username;
	private String content;
	private String imagePath;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
