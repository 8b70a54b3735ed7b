/*
 * Where is a five-field string record nested inside Table. It has no conversion code of its own,
 * so Table embeds it through Entity's valueToDictionary, which escapes each non-null value.
 */
package com.gartenix.aafoundation.model;

/**
 * 条件
 * 
 */
public class Where extends Entity{
	private String code;
	private String ids;
	private String regionId;
	private String sk;
	private String type;
	
	public String getCode() {
		return code;
	}
	
	public String getIds() {
		return ids;
	}
	public String getRegionId() {
		return regionId;
	}
	public String getSk() {
		return sk;
	}
	public String getType() {
		return type;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public void setSk(String sk) {
		this.sk = sk;
	}
	public void setType(String type) {
		this.type = type;
	}


}
