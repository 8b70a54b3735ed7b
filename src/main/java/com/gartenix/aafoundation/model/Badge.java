/*
 * Badge carries eight loose string fields and adds no conversion code, so Entity's reflection
 * reads and writes it, matching each field by name to its public accessor. Writing calls every
 * getter, so removing one makes each serialisation throw NoSuchMethodException. Reading calls a
 * setter only when the JSON has that key, so a missing setter fails just for that key. The
 * inherited timestamp is handled in the same way.
 */
package com.gartenix.aafoundation.model;

public class Badge extends Entity{
	private String agreement1;
	private String agreement2;
	private String feedback;
	private String feedbackDesc;
	private String message;
	private String sendNumber1;
	private String sendNumber2;
	private String announcement;

	public String getAnnouncement() {
		return announcement;
	}

	public String getFeedbackDesc() {
		return feedbackDesc;
	}

	public void setFeedbackDesc(String feedbackDesc) {
		this.feedbackDesc = feedbackDesc;
	}




	public String getAgreement1() {
		return agreement1;
	}

	public String getAgreement2() {
		return agreement2;
	}

	public String getFeedback() {
		return feedback;
	}

	public String getMessage() {
		return message;
	}

	public String getSendNumber1() {
		return sendNumber1;
	}

	public String getSendNumber2() {
		return sendNumber2;
	}

	public void setAgreement1(String agreement1) {
		this.agreement1 = agreement1;
	}

	public void setAgreement2(String agreement2) {
		this.agreement2 = agreement2;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}


	public void setMessage(String message) {
		this.message = message;
	}

	public void setSendNumber1(String sendNumber1) {
		this.sendNumber1 = sendNumber1;
	}

	public void setSendNumber2(String sendNumber2) {
		this.sendNumber2 = sendNumber2;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
}
