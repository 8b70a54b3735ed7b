package com.gartenix.aafoundation.packet;

/**
 * Asks for a page of the comments on the radio with this id.
 */
public class PraiseListRequest extends ListRequest {
	/**
	 * Written under "q" as a quoted string, next to a and ta.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
