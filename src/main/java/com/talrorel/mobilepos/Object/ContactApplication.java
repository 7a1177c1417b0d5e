/*
 * Links one application code to a contact. company, access and contactSeq can be set but not read
 * back through this class, while contactApp can be both set and read; all four start as "".
 */
package com.talrorel.mobilepos.Object;

/**
 * One application (CRM code) of a Contact.
 */
public class ContactApplication {
	private String company = "";
	private String access = "";
	private String contactSeq = "";
	private String contactApp = "";

	public void setCompany(String company) {
		this.company = company;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setContactSeq(String contactSeq) {
		this.contactSeq = contactSeq;
	}

	public String getContactApp() {
		return contactApp;
	}

	public void setContactApp(String contactApp) {
		this.contactApp = contactApp;
	}
}
