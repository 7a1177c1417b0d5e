/*
 * Carries one order as stored on the device: its account keys and cart id, a full ship-to address,
 * money fields, the server's order number, sync time, status fields and a signature. Every field
 * starts as an empty string and the class offers getters only, so a field never filled reads as ""
 * rather than null.
 */
package com.talrorel.mobilepos.Object;

/**
 * A mobile order as kept on the device. Amounts are text, signature is Base64.
 */
public class OrderHeader {
	private String company = "";
	private String customer = "";
	private String shipto = "";
	private String cartId = "";
	private String orderDate = "";
	private String shiptoName = "";
	private String shiptoAddress1 = "";
	private String shiptoAddress2 = "";
	private String shiptoAddress3 = "";
	private String shiptoCity = "";
	private String shiptoState = "";
	private String shiptoZip = "";
	private String shiptoCountry = "";
	/**
	 * Money is kept as text, so a caller must parse it before arithmetic, and Double.parseDouble
	 * on an unfilled "" throws NumberFormatException.
	 */
	private String orderTotal = "";
	private String s2kOrderNo = "";
	private String syncTimeStamp = "";
	/**
	 * orderStatus and status below are separate fields; reading one tells nothing about the other.
	 */
	private String orderStatus = "";
	private String invoiceNumber = "";
	private String poNumber = "";
	private String orderType = "";
	private String subTotal = "";
	private String tax = "";
	private String discount = "";
	private String status = "";
	/**
	 * Base64 text, so a caller decodes it to get the raw bytes; it starts empty.
	 */
	private String signature = "";

	public String getCompany() {
		return company;
	}

	public String getCustomer() {
		return customer;
	}

	public String getShipto() {
		return shipto;
	}

	public String getCartId() {
		return cartId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getShiptoName() {
		return shiptoName;
	}

	public String getShiptoAddress1() {
		return shiptoAddress1;
	}

	public String getShiptoAddress2() {
		return shiptoAddress2;
	}

	public String getShiptoAddress3() {
		return shiptoAddress3;
	}

	public String getShiptoCity() {
		return shiptoCity;
	}

	public String getShiptoState() {
		return shiptoState;
	}

	public String getShiptoZip() {
		return shiptoZip;
	}

	public String getShiptoCountry() {
		return shiptoCountry;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public String getS2kOrderNo() {
		return s2kOrderNo;
	}

	public String getSyncTimeStamp() {
		return syncTimeStamp;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getSubTotal() {
		return subTotal;
	}

	public String getTax() {
		return tax;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStatus() {
		return status;
	}

	public String getSignature() {
		return signature;
	}
}
