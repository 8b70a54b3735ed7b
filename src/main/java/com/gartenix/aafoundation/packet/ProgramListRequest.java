package com.gartenix.aafoundation.packet;

/**
 * Asks for a radio's programmes (a 1, id the radio) or the user's reservations (a 2).
 */
public class ProgramListRequest extends ListRequest {
	/**
	 * With a set to 2, id can stay null; ListRequest then leaves it out of q.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
