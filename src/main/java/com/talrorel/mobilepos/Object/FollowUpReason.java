package com.talrorel.mobilepos.Object;

/**
 * A reason for a follow-up call (master data followUpreasonList), by company and code.
 */
public class FollowUpReason {
	private String company;
	private String code;
	private String description;
	private String timeStamp;

	public FollowUpReason(String company, String code, String description, String timeStamp) {
		this.company = company;
		this.code = code;
		this.description = description;
		this.timeStamp = timeStamp;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
