/*
 * Holds one contact of an account together with its addresses and applications. String fields
 * start as "" and both lists start empty, so a fresh contact can be read or appended to without
 * null checks. The list getters return the live lists, so adding to them changes the contact,
 * while setAddressList and setApplicationList replace the lists outright.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * A contact of an account. rowId is the local ContactDb row id; addressType, department and
 * jobTitle are CRM codes.
 */
public class Contact {
	private String firstName = "";
	private String middleName = "";
	private String lastName = "";
	private String email = "";
	private String contactMethod = "";
	private String phone = "";
	private String company = "";
	/**
	 * These three hold CRM codes, not names; CRMType is the class that pairs a code with its name.
	 */
	private String addressType = "";
	private String department = "";
	private String jobTitle = "";
	private String access = "";
	/**
	 * Each ContactAddress and ContactApplication carries its own company, access and contactSeq
	 * fields, so changing the values here does not update the items in the two lists.
	 */
	private String contactSeq = "";
	/**
	 * Has a getter but no setter here, so rowId keeps "" unless it is assigned from outside this
	 * class.
	 */
	private String rowId = "";
	private ArrayList<ContactAddress> addressList = new ArrayList<ContactAddress>();
	private ArrayList<ContactApplication> applicationList = new ArrayList<ContactApplication>();

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContactMethod() {
		return contactMethod;
	}

	public void setContactMethod(String contactMethod) {
		this.contactMethod = contactMethod;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getContactSeq() {
		return contactSeq;
	}

	public void setContactSeq(String contactSeq) {
		this.contactSeq = contactSeq;
	}

	public String getRowId() {
		return rowId;
	}

	public ArrayList<ContactAddress> getAddressList() {
		return addressList;
	}

	/**
	 * Stores the given list itself instead of copying from it; passing null makes getAddressList
	 * return null.
	 */
	public void setAddressList(ArrayList<ContactAddress> addressList) {
		this.addressList = addressList;
	}

	public ArrayList<ContactApplication> getApplicationList() {
		return applicationList;
	}

	public void setApplicationList(ArrayList<ContactApplication> applicationList) {
		this.applicationList = applicationList;
	}
}
