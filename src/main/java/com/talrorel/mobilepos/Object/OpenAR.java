/*
 * One open receivable item: its number, date as text and type, the invoice, paid and due amounts,
 * and currentAmount, the part being paid now. The boxed amounts start at 0.0 rather than null.
 */
package com.talrorel.mobilepos.Object;

/**
 * One open A/R item (invoice, credit...): currentAmount is the part being paid now.
 */
public class OpenAR {
	private String inv = "";
	private String invDateLong = "";
	private String transType = "";
	private Double invAmt = 0.0;
	private Double paidAmt = 0.0;
	private Double dueAmount = 0.0;
	/**
	 * Primitive, unlike the amounts above, so getCurrentAmount never returns null.
	 */
	private double currentAmount = 0.0;

	public String getInv() {
		return inv;
	}

	public String getInvDateLong() {
		return invDateLong;
	}

	public String getTransType() {
		return transType;
	}

	public Double getInvAmt() {
		return invAmt;
	}

	public Double getPaidAmt() {
		return paidAmt;
	}

	public Double getDueAmount() {
		return dueAmount;
	}

	public double getCurrentAmount() {
		return currentAmount;
	}
}
