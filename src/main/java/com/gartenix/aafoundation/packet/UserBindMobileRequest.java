/*
 * Request packet carrying a mobile number and an smscodeId string through plain public getters and
 * setters, with no other behaviour.
 */
package com.gartenix.aafoundation.packet;

public class UserBindMobileRequest extends Request {
	private String mobile;
	private String smscodeId;


	public String getMobile() {
		return mobile;
	}


	public String getSmscodeId() {
		return smscodeId;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public void setSmscodeId(String smscodeId) {
		this.smscodeId = smscodeId;
	}

}
