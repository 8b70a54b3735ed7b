/*
 * Request packet carrying five strings, imagePath, name, openId, partner and sex, through plain
 * public getters and setters. It overrides nothing, so serialization and every other behaviour
 * come unchanged from Request.
 */
package com.gartenix.aafoundation.packet;

public class UserPartnerLoginRequest extends Request {
	private String						imagePath;
	private String						name;
	private String						openId;
	private String						partner;
	private String						sex;


	public UserPartnerLoginRequest() {
		super();
	}


	public String getImagePath() {
		return imagePath;
	}


	public String getName() {
		return name;
	}


	public String getOpenId() {
		return openId;
	}


	public String getPartner() {
		return partner;
	}


	public String getSex() {
		return sex;
	}


	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setOpenId(String openId) {
		this.openId = openId;
	}


	public void setPartner(String partner) {
		this.partner = partner;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}

}
