/*
 * Holds the company details printed on receipts. Only address2 and address3 have setters, so the
 * other fields keep their initial values unless filled from outside this class.
 */
package com.talrorel.mobilepos.Object;

/**
 * The user's company as sent at login; printed on receipts. priceByLoc makes prices depend on location.
 */
public class CompanyInfo {
	private String name = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String country = "";
	private String phone = "";
	/**
	 * A primitive boolean that defaults to false, so prices do not depend on location unless this
	 * is turned on.
	 */
	private boolean priceByLoc;

	public String getName() {
		return name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCountry() {
		return country;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isPriceByLoc() {
		return priceByLoc;
	}
}
