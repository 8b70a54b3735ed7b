/*
 * Request packet with four strings, a, mobile, password and smscodeId, each read and set through a
 * plain public accessor. It overrides nothing, so an unset field stays null and serialization is
 * inherited.
 */
package com.gartenix.aafoundation.packet;

public class UserResetPasswordRequest extends Request {
	// field names are used as JSON keys by reflection
	private String			a;
	private String			mobile;
	private String			password;
	private String			smscodeId;


	public UserResetPasswordRequest() {
		super();
	}



	public String getA() {
		return a;
	}


	public String getMobile() {
		return mobile;
	}


	public String getPassword() {
		return password;
	}


	public String getSmscodeId() {
		return smscodeId;
	}


	public void setA(String a) {
		this.a = a;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public void setSmscodeId(String smscodeId) {
		this.smscodeId = smscodeId;
	}

}
