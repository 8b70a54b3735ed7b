package com.gartenix.aafoundation.packet;

/**
 * Posts a comment on the radio with this id.
 */
public class PraiseSubmitRequest extends Request {
	private String id;
	/**
	 * The reflective writer finds both values through getters named after these fields.
	 */
	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
