package com.talrorel.mobilepos.Object;

/**
 * The ship-to address of an account, sent as JSON (extra shiptoAddress) for tax on returns.
 */
public class ShipToAddress {
	private String name;
	private String address1;
	private String address2;
	private String address3;
	private String city;
	private String state;
	private String zip;
	private String country;

	public ShipToAddress(Account account) {
		name = account.getSname();
		address1 = account.getSaddress1();
		address2 = account.getSaddress2();
		address3 = account.getSaddress3();
		city = account.getScity();
		state = account.getSstate();
		zip = account.getSzip();
		country = account.getScountry();
	}
}
