package com.talrorel.mobilepos.Object;

/**
 * A note on a customer account: date is yyyyMMdd and time HHmmss, as the screens format them.
 */
public class AccountNote {
	private String comment = "";
	private String status = "";
	private String company = "";
	private String customer = "";
	private String user = "";
	private String date = "";
	private String time = "";
	private String recordType = "";

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	/** The server's id of the note; null (not sent) for a note not yet synced. */
	private String noteId;
}
