package com.gartenix.aafoundation.packet;

/**
 * Reply to UploadImage: the stored image's id and its path relative to the host.
 */
public class UploadImageResponse extends Response {
	/**
	 * Both are strings; a renamed field needs its setter renamed, because setters are found by
	 * name.
	 */
	private String id;
	private String imagePath;

	public String getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
