package com.talrorel.mobilepos.Object;

/**
 * The account (company, customer, ship-to) the user last worked on, sent at login.
 */
public class LastEntity {
	private String company = "";
	private String customer = "";
	private String shipto = "";

	public String getCompany() {
		return company;
	}

	public String getCustomer() {
		return customer;
	}

	public String getShipto() {
		return shipto;
	}
}
