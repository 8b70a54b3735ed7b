/*
 * Holds one programme as strings: its own id, name, host, start and end time, and description.
 * CacheDbHelper.insertReservation copies all six, plus the inherited timestamp, into a
 * tableReservation row. A field added here is therefore not cached until that insert and the
 * table's create statement both name it.
 */
package com.gartenix.aafoundation.model;

/**
 * 节目: one programme of a radio's day; times are HH:mm:ss.
 */
public class Program extends Entity {
	private String id;
	private String name;
	private String host;
	private String startTime;
	private String endTime;
	private String description;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
