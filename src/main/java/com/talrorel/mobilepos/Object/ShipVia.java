/*
 * One shipping method with a code, a description and its shipping and handling charges, all read
 * through getters only; the texts start empty and the charges, primitive doubles, at 0.0.
 */
package com.talrorel.mobilepos.Object;

/**
 * A shipping method with its charges.
 */
public class ShipVia {
	private String code = "";
	private String desc = "";
	private double shippingCharges = 0.0;
	private double handlingCharges = 0.0;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public double getShippingCharges() {
		return shippingCharges;
	}

	public double getHandlingCharges() {
		return handlingCharges;
	}
}
