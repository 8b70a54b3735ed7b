/*
 * Holds a user's profile as six strings: name, mobile, password, image id, sex and image path.
 * Each field has a public getter and a one-String setter, named get or set plus the capitalised
 * field name. These are the pairs that ComomnUtil builds, so code in this package can look them up
 * by name.
 */
package com.gartenix.aafoundation.model;

/**
 * 用户: read from UserDetails and PraiseList replies, written whole into UserRegister.
 */
public class User extends Entity {
	private String name;
	private String mobile;
	private String password;
	private String imageId;
	private String sex;
	private String imagePath;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getImageId() {
		return imageId;
	}

	public String getSex() {
		return sex;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
