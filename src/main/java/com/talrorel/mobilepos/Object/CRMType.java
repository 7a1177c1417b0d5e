package com.talrorel.mobilepos.Object;

/**
 * A CRM code and its name (department, job title, address type...). A fresh one has an empty name.
 */
public class CRMType {
	private String company = "";
	private String crmId = "";
	private String name = "";

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCrmId(String crmId) {
		this.crmId = crmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
