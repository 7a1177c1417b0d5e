/*
 * Holds one receivable history record as a mutable bean. Each field is read and written only
 * through its own getter and setter, with no validation, derived values or links between fields.
 * Text fields start empty and amounts start at zero, so a freshly built record returns no nulls
 * until a caller passes null to a setter.
 */
package com.talrorel.mobilepos.Object;

public class ARHistory {

	
	/**
	 * Every String field starts as an empty string rather than null, so a new record's text can be
	 * compared or concatenated without null checks.
	 */
	private String company = "";
	private String customer = "";
	private String inv = "";
	private String fileSeq = "";
	private String invDate = "";
	private String recType ="";
	/**
	 * Amounts are boxed Double objects starting at 0.00. Unlike a primitive, one can be set to
	 * null, and unboxing a null amount in arithmetic throws NullPointerException.
	 */
	private Double invAmt = 0.00;
	private Double paidAmt = 0.00;
	private Double taxAmount = 0.00;
	private String cuspo = "";
	private String payDate = "";
	private String orderNo = "";
	private String bckOrd = "";
	private String transType = "";
	
	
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
	
	
	public String getInv() {
		return inv;
	}
	public void setInv(String inv) {
		this.inv = inv;
	}
	
	
	public String getFileSeq() {
		return fileSeq;
	}
	public void setFileSeq(String fileSeq) {
		this.fileSeq = fileSeq;
	}
	
	
	public String getInvDate() {
		return invDate;
	}
	public void setInvDate(String invDate) {
		this.invDate = invDate;
	}
	
	
	public String getRecType() {
		return recType;
	}
	public void setRecType(String recType) {
		this.recType = recType;
	}
	
	
	public Double getInvAmt() {
		return invAmt;
	}
	public void setInvAmt(Double invAmt) {
		this.invAmt = invAmt;
	}
	
	public Double getPaidAmt() {
		return paidAmt;
	}
	/**
	 * The paid and invoice amounts are stored independently. Nothing here computes a balance or
	 * checks that the paid figure stays within the invoiced one.
	 */
	public void setPaidAmt(Double paidAmt) {
		this.paidAmt = paidAmt;
	}
	
	public Double getTaxAmount() {
		return taxAmount;
	}
	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}
	public String getCuspo() {
		return cuspo;
	}
	public void setCuspo(String cuspo) {
		this.cuspo = cuspo;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getBckOrd() {
		return bckOrd;
	}
	public void setBckOrd(String bckOrd) {
		this.bckOrd = bckOrd;
	}
	public String getTransType() {
		return transType;
	}
	public void setTransType(String transType) {
		this.transType = transType;
	}
	
}
