package com.gartenix.aafoundation.model;

/**
 * 图片: an uploaded image, served at path + filename.
 */
public class Image extends Entity {
	/**
	 * A field and its accessors must keep matching names: ComomnUtil turns "path" into getPath and
	 * setPath.
	 */
	private String path;
	private String filename;

	public String getPath() {
		return path;
	}

	public String getFilename() {
		return filename;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
