package com.talrorel.mobilepos.Object;

/**
 * The header of an account's cart; s2kReferenceId is the server's cart id.
 */
public class ShoppingCartHeader {
	private String s2kReferenceId = "";

	public String getS2kReferenceId() {
		return s2kReferenceId;
	}

	// The cart's discount fraction, null until one is stored.
	private Double discountPct;

	public Double getDiscountPct() {
		return discountPct;
	}
}
