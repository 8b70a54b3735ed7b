package com.gartenix.aafoundation.packet;

/**
 * Sets the uploaded image with this id as the user's avatar.
 */
public class UserUploadImageRequest extends Request {
	/**
	 * The image id as text, sent as a quoted string.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
