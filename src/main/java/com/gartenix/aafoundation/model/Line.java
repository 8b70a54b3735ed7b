/*
 * Line records a route as three string ids. The two region ids are declared after some accessors,
 * but Entity's reflection finds all of them regardless of where they appear in the source.
 */
package com.gartenix.aafoundation.model;

/**
 * 线路
 * 
 */
public class Line extends Entity {
	private String id;

	public String getGoRegionId() {
		return goRegionId;
	}

	public void setGoRegionId(String goRegionId) {
		this.goRegionId = goRegionId;
	}

	public String getId() {
		return id;
	}

	public String getToRegionId() {
		return toRegionId;
	}

	private String goRegionId;// 出发地区Id
	private String toRegionId;// 目的地区Id

	public void setId(String id) {
		this.id = id;
	}

	public void setToRegionId(String toRegionId) {
		this.toRegionId = toRegionId;
	}

}
