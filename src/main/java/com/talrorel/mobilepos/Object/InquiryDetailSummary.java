/*
 * Holds the header and totals of one inquired order as read-only values: every field has a getter
 * and none has a setter. Numbers start as 0 or 0.0 and strings as "", so getters return non-null
 * values unless a value from outside this class sets null.
 */
package com.talrorel.mobilepos.Object;

/**
 * Header and totals of an inquired order. Dates are int yyyyMMdd (0 = none); type "R" is a return.
 */
public class InquiryDetailSummary {
	private int orderNo;
	private int backOrderCode;
	/**
	 * orderDate, invoiceDate and shipDate are ints, unlike the string dates in the other classes,
	 * and 0 means none, so check for 0 before formatting them.
	 */
	private int orderDate;
	private int invoiceDate;
	private int invoiceNo;
	private int shipDate;
	private String type = "";
	private String poNumber = "";
	private String shipVia = "";
	private String specialInstruction = "";
	private String comment1 = "";
	private String comment2 = "";
	private String comment3 = "";
	/**
	 * Amounts are boxed Double values starting at 0.0, and each of the three discount amounts is
	 * paired with its percentage in discountPct1 to discountPct3.
	 */
	private Double materialTotal = 0.0;
	private Double discount1 = 0.0;
	private Double discountPct1 = 0.0;
	private Double discount2 = 0.0;
	private Double discountPct2 = 0.0;
	private Double discount3 = 0.0;
	private Double discountPct3 = 0.0;
	private Double handlingCharge = 0.0;
	private Double freight = 0.0;
	private Double miscCharge = 0.0;
	private Double tax = 0.0;
	/**
	 * Stored as given and not computed here from the charges and discounts above.
	 */
	private Double orderTotal = 0.0;
	private Double orderDeposit = 0.0;

	public int getOrderNo() {
		return orderNo;
	}

	public int getBackOrderCode() {
		return backOrderCode;
	}

	public int getOrderDate() {
		return orderDate;
	}

	public int getInvoiceDate() {
		return invoiceDate;
	}

	public int getInvoiceNo() {
		return invoiceNo;
	}

	public int getShipDate() {
		return shipDate;
	}

	public String getType() {
		return type;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public String getShipVia() {
		return shipVia;
	}

	public String getSpecialInstruction() {
		return specialInstruction;
	}

	public String getComment1() {
		return comment1;
	}

	public String getComment2() {
		return comment2;
	}

	public String getComment3() {
		return comment3;
	}

	public Double getMaterialTotal() {
		return materialTotal;
	}

	public Double getDiscount1() {
		return discount1;
	}

	public Double getDiscountPct1() {
		return discountPct1;
	}

	public Double getDiscount2() {
		return discount2;
	}

	public Double getDiscountPct2() {
		return discountPct2;
	}

	public Double getDiscount3() {
		return discount3;
	}

	public Double getDiscountPct3() {
		return discountPct3;
	}

	public Double getHandlingCharge() {
		return handlingCharge;
	}

	public Double getFreight() {
		return freight;
	}

	public Double getMiscCharge() {
		return miscCharge;
	}

	public Double getTax() {
		return tax;
	}

	public Double getOrderTotal() {
		return orderTotal;
	}

	public Double getOrderDeposit() {
		return orderDeposit;
	}
}
