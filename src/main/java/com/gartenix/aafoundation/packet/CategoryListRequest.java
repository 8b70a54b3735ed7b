package com.gartenix.aafoundation.packet;

/**
 * Asks for the directory (a 1), the genres (a 2) or the provinces (a 3).
 */
public class CategoryListRequest extends ListRequest {
	/**
	 * Declared on this class, so ListRequest's scan of the concrete class writes it under "q".
	 */
	private String timestampLatest;

	public String getTimestampLatest() {
		return timestampLatest;
	}

	public void setTimestampLatest(String timestampLatest) {
		this.timestampLatest = timestampLatest;
	}
}
