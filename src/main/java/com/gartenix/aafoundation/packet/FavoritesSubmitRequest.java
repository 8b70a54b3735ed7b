package com.gartenix.aafoundation.packet;

/**
 * Adds (open 1) or removes (open 2) a favourite radio (a 1), a reserved programme (a 2) or a
 * radio praise (a 3); id names the radio or programme.
 */
public class FavoritesSubmitRequest extends Request {
	/**
	 * The codes are strings such as "1" and "2", not numbers, and each field needs a public getter
	 * and setter.
	 */
	private String a;
	private String id;
	private String open;

	public String getA() {
		return a;
	}

	public String getId() {
		return id;
	}

	public String getOpen() {
		return open;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOpen(String open) {
		this.open = open;
	}
}
