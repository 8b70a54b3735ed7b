package com.gartenix.aafoundation.packet;

/**
 * Asks for the programme now on air on the radio with this id.
 */
public class ProgramDetailsRequest extends Request {
	/**
	 * Both fields are text, read through getters whose names ComomnUtil derives from them.
	 */
	private String a;
	private String id;

	public String getA() {
		return a;
	}

	public String getId() {
		return id;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setId(String id) {
		this.id = id;
	}
}
