/*
 * Holds one payment as a mutable bean. Code sets the order or customer keys, the payment type with
 * its display name, and the card or check fields, then reads back the tender amount, display name,
 * last four digits, check number and void status. Every string starts as "", forOpenAR as false
 * and tenderAmt as 0.0.
 */
package com.talrorel.mobilepos.Object;

/**
 * A payment taken on an order or on open A/R: paymentType is "Cash", "Check" or "CCard",
 * paymentTypeDisplay the name shown.
 */
public class Deposit {
	private String company = "";
	private String customer = "";
	private String shipto = "";
	private String refNumber = "";
	/**
	 * The code ("Cash", "Check" or "CCard") and its display label are set separately, and nothing
	 * in this class keeps the two in step.
	 */
	private String paymentType = "";
	private String paymentTypeDisplay = "";
	private String dailySummaryDate = "";
	private String cartId = "";
	private String cardType = "";
	private String cardNumber = "";
	private String last4Digits = "";
	private String cvv = "";
	private String expDate = "";
	private String checkNumber = "";
	/**
	 * Has a getter but no setter here, so voidStatus stays "" unless it is filled from outside
	 * this class.
	 */
	private String voidStatus = "";
	/**
	 * Write-only here: forOpenAR has a setter but no getter.
	 */
	private boolean forOpenAR;
	/**
	 * A primitive double, so tenderAmt is never null and starts at 0.0.
	 */
	private double tenderAmt = 0.0;

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setShipto(String shipto) {
		this.shipto = shipto;
	}

	public void setRefNumber(String refNumber) {
		this.refNumber = refNumber;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentTypeDisplay() {
		return paymentTypeDisplay;
	}

	public void setPaymentTypeDisplay(String paymentTypeDisplay) {
		this.paymentTypeDisplay = paymentTypeDisplay;
	}

	public void setDailySummaryDate(String dailySummaryDate) {
		this.dailySummaryDate = dailySummaryDate;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getLast4Digits() {
		return last4Digits;
	}

	public void setLast4Digits(String last4Digits) {
		this.last4Digits = last4Digits;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getVoidStatus() {
		return voidStatus;
	}

	public void setForOpenAR(boolean forOpenAR) {
		this.forOpenAR = forOpenAR;
	}

	public double getTenderAmt() {
		return tenderAmt;
	}

	public void setTenderAmt(double tenderAmt) {
		this.tenderAmt = tenderAmt;
	}
}
