package com.gartenix.aafoundation.model;

/**
 * 留言: the feedback text sent by LeaveMessage.
 */
public class Message extends Entity {
	/**
	 * LeaveMessageRequest writes this through its own valueToDictionary, nested under "message".
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
