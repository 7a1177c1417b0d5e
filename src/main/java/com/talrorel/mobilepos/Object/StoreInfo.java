package com.talrorel.mobilepos.Object;

/**
 * The store of a non-account user; its location is searched for products.
 */
public class StoreInfo {
	private String location = "";

	public String getLocation() {
		return location;
	}
}
