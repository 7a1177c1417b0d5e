package com.talrorel.mobilepos.Object;

/**
 * A sales rep linked to the user.
 */
public class SalesRep {
	private int salesrep;

	public int getSalesrep() {
		return salesrep;
	}
}
