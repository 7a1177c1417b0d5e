package com.talrorel.mobilepos.Object;

/**
 * The bill-to address of an inquired order (part of OrderInquiryInfo). Every string is trimmed by
 * the screen, so all start as "".
 */
public class BillTo {
	private String id = "";
	private String name = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String country = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}
}
