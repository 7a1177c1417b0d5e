package com.talrorel.mobilepos.Object;

/**
 * The notes of a CallHistory as the server returns them (key description).
 */
public class CallHistoryDescription {
	private String notes = "";

	public String getNotes() {
		return notes;
	}
}
