/*
 * Holds the values of a report submission as plain Strings. Request.valueToDictionary writes each
 * non-null one into the "q" object as a quoted string under its field name and leaves null ones
 * out.
 */
package com.gartenix.aafoundation.packet;

public class ReportSubmitRequest extends Request {
	private String type;
	// field name is sent as the JSON key via reflection
	private String a;
	private String id;
	private String itemIds;
	private String description;

	public String getA() {
		return a;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getItemIds() {
		return itemIds;
	}

	public String getType() {
		return type;
	}

	public void setA(String a) {
		this.a = a;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemIds(String itemIds) {
		this.itemIds = itemIds;
	}

	public void setType(String type) {
		this.type = type;
	}
}
