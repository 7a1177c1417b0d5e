/*
 * Mutable holder of the five request values; each field starts as an empty string, so a getter
 * returns "" rather than null until its setter runs, and each setter stores whatever it is given,
 * null included, without checking it.
 */
package com.talrorel.mobilepos.Object;

/**
 * Parameters of a SyncSingleAccount request.
 */
public class WebServiceParam {
	private String serviceURL = "";
	private String sessionId = "";
	private String company = "";
	private String customer = "";
	private String shipTo = "";

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setShipTo(String shipTo) {
		this.shipTo = shipTo;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCompany() {
		return company;
	}

	public String getCustomer() {
		return customer;
	}

	public String getShipTo() {
		return shipTo;
	}
}
