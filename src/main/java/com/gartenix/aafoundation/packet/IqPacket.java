package com.gartenix.aafoundation.packet;

/**
 * Top level of every packet: name, session and time. Request and Response walk these fields by
 * reflection, so each one has a public getter and a one-String setter, and no other field may be
 * declared here.
 */
public abstract class IqPacket {
	/**
	 * Every field here must be a String, since the readers look up setN, setS and setT with a
	 * String parameter.
	 */
	private String n;
	private String s;
	private String t;

	public String getN() {
		return n;
	}

	public String getS() {
		return s;
	}

	public String getT() {
		return t;
	}

	public void setN(String n) {
		this.n = n;
	}

	public void setS(String s) {
		this.s = s;
	}

	public void setT(String t) {
		this.t = t;
	}
}
