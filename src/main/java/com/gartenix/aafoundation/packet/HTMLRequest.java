package com.gartenix.aafoundation.packet;

/**
 * Names the HTML page to load: a 1 help, 2 about, 3 terms of service.
 */
public class HTMLRequest extends Request {
	/**
	 * The page code is text, e.g. "2" for the about page.
	 */
	private String a;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}
}
