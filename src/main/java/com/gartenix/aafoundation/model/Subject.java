/*
 * Subject is a four-field string record with no conversion code of its own; Entity's reflection
 * maps each JSON key to the field of the same name through its public accessors.
 */
package com.gartenix.aafoundation.model;

public class Subject extends Entity{

	private String id;
	private String group_buying;
	private String image_path;
	private String name;


	public String getGroup_buying() {
		return group_buying;
	}

	public String getId() {
		return id;
	}

	public String getImage_path() {
		return image_path;
	}

	public String getName() {
		return name;
	}

	public void setGroup_buying(String group_buying) {
		this.group_buying = group_buying;
	}


	public void setId(String id) {
		this.id = id;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setName(String name) {
		this.name = name;
	}

}
