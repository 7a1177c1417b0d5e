package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * An A/R payment header with the open items it pays. paymentTotal is text, signature Base64.
 */
public class Payment {
	private String paymentDate = "";
	private String paymentTotal = "";
	private String paymentType = "";
	private String checkNumber = "";
	private String signature = "";
	private ArrayList<OpenAR> openARList = new ArrayList<OpenAR>();

	public String getPaymentDate() {
		return paymentDate;
	}

	public String getPaymentTotal() {
		return paymentTotal;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public String getSignature() {
		return signature;
	}

	public ArrayList<OpenAR> getOpenARList() {
		return openARList;
	}
}
