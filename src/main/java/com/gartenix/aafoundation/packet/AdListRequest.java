package com.gartenix.aafoundation.packet;

/**
 * Asks for the ads of a position (all positions when empty).
 */
public class AdListRequest extends Request {
	/**
	 * Both fields are text and need a public getter whose name ComomnUtil can derive from the
	 * field.
	 */
	private String positionId;
	private String timestampLatest;

	public String getPositionId() {
		return positionId;
	}

	public String getTimestampLatest() {
		return timestampLatest;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public void setTimestampLatest(String timestampLatest) {
		this.timestampLatest = timestampLatest;
	}
}
