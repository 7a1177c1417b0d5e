/*
 * Read-only record of one lot: every field has a getter and none has a setter. The quantities are
 * boxed Double values starting at 0.0, and the strings start as "".
 */
package com.talrorel.mobilepos.Object;

/**
 * One lot of an item; expDate is yyyyMMdd.
 */
public class InventoryLots {
	private String lot = "";
	private String description = "";
	private String expDate = "";
	private Double availQty = 0.0;
	private Double committedQty = 0.0;

	public String getLot() {
		return lot;
	}

	public String getDescription() {
		return description;
	}

	public String getExpDate() {
		return expDate;
	}

	public Double getAvailQty() {
		return availQty;
	}

	public Double getCommittedQty() {
		return committedQty;
	}
}
