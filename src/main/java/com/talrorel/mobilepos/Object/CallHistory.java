/*
 * Holds one CRM activity as a mutable bean that the screens fill through setters and read through
 * getters. The activity text is read from the nested description rather than from notes. Every
 * String field starts as "" and description starts as an empty CallHistoryDescription, so getters
 * return non-null unless a setter is passed null.
 */
package com.talrorel.mobilepos.Object;

/**
 * One CRM activity (call). company is an int. Requests carry the text in notes; replies carry it
 * as description.notes, so description starts non-null. Dates are yyyyMMdd (eventEndDate "0" = none),
 * eventTime HHmm, priority "1" Low, "2" Normal, "3" High, privateNote Y/N.
 */
public class CallHistory {
	/**
	 * A primitive int, unlike the string fields, so an unset company reads as 0 rather than null.
	 */
	private int company;
	private String accessKey = "";
	private String contactSeq = "";
	private String account = "";
	private String accountName = "";
	private String contact = "";
	private String phone = "";
	private String email = "";
	private String reason = "";
	private String eventDate = "";
	private String eventTime = "";
	/**
	 * Shares the yyyyMMdd format of eventDate, but "0" means no end date, so any comparison
	 * between the two dates has to handle that value first.
	 */
	private String eventEndDate = "";
	private String timeZone = "";
	private String assignedTo = "";
	private String assignedToName = "";
	/**
	 * enteredByName, assignedToName, entryTypeDesc, relatedToDesc and priorityDesc have getters
	 * but no setters here, so this class itself never changes them from their initial "".
	 */
	private String enteredByName = "";
	private String privateNote = "";
	private String entryType = "";
	private String entryTypeDesc = "";
	private String relatedTo = "";
	private String relatedToDesc = "";
	/**
	 * Holds the code ("1", "2" or "3") that matches the codes of CallHistoryPriority's list, while
	 * priorityDesc holds the name shown.
	 */
	private String priority = "";
	private String priorityDesc = "";
	private String subject = "";
	/**
	 * Write-only here: notes has a setter but no getter, so the text of a returned activity has to
	 * be read through getDescription().getNotes().
	 */
	private String notes = "";
	private CallHistoryDescription description = new CallHistoryDescription();

	public int getCompany() {
		return company;
	}

	public void setCompany(int company) {
		this.company = company;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public void setContactSeq(String contactSeq) {
		this.contactSeq = contactSeq;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(String eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getAssignedToName() {
		return assignedToName;
	}

	public String getEnteredByName() {
		return enteredByName;
	}

	public String getPrivateNote() {
		return privateNote;
	}

	public void setPrivateNote(String privateNote) {
		this.privateNote = privateNote;
	}

	public void setEntryType(String entryType) {
		this.entryType = entryType;
	}

	public String getEntryTypeDesc() {
		return entryTypeDesc;
	}

	public void setRelatedTo(String relatedTo) {
		this.relatedTo = relatedTo;
	}

	public String getRelatedToDesc() {
		return relatedToDesc;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getPriorityDesc() {
		return priorityDesc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Returns the nested object itself, so changes made through it alter this activity; this class
	 * offers no setter to replace it.
	 */
	public CallHistoryDescription getDescription() {
		return description;
	}
}
