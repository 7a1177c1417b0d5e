/*
 * Names one order for the inquiry screen by company, customer, order number and back-order code,
 * with a status text for display. Each field has both a getter and a setter, so callers build or
 * change the key field by field.
 */
package com.talrorel.mobilepos.Object;

/**
 * Identifies an order for the inquiry screen; orderNo and backOrderCode are ints.
 */
public class OrderInquiryHeader {
	private String statusDescription = "";
	private String company = "";
	private String customer = "";
	/**
	 * Primitive ints: an unset order number or back-order code reads 0, never null.
	 */
	private int orderNo;
	private int backOrderCode;

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getBackOrderCode() {
		return backOrderCode;
	}

	public void setBackOrderCode(int backOrderCode) {
		this.backOrderCode = backOrderCode;
	}
}
