/*
 * Holds one address of a contact as a mutable bean, with every field starting as "". company,
 * access, contactSeq and phone have setters only, so this class lets code write them but not read
 * them back. The type, email, address lines, city, state, zip and country can be both set and
 * read.
 */
package com.talrorel.mobilepos.Object;

/**
 * One address of a Contact.
 */
public class ContactAddress {
	/**
	 * These fields are set on each address one by one and are not linked to the owning Contact's
	 * fields of the same names.
	 */
	private String company = "";
	private String access = "";
	private String contactSeq = "";
	/**
	 * A CRM code, like Contact's addressType, and not the name of the type.
	 */
	private String addressType = "";
	private String phone = "";
	private String emailId = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	private String city = "";
	private String state = "";
	private String zip = "";
	private String country = "";

	public void setCompany(String company) {
		this.company = company;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setContactSeq(String contactSeq) {
		this.contactSeq = contactSeq;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
