/*
 * Holds the figures of one offline price look-up: price, line price, line discount and unit price
 * as boxed Doubles, the source and code of the price as text, and a promotion expiry as an int.
 * Amounts start at 0.0 and text at empty, so a getter gives a value before its setter runs;
 * passing null to a setter stores null over that default.
 */
package com.talrorel.mobilepos.Object;

/**
 * The result of an offline price look-up.
 */
public class ItemPrice {
	private Double price = 0.0;
	private Double linePrice = 0.0;
	private Double lineDiscount = 0.0;
	private Double unitPrice = 0.0;
	private String priceSource = "";
	private String priceCode = "";
	/**
	 * A primitive int, so it reads 0 until set and can never be null.
	 */
	private int promoExpireDate;

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getLinePrice() {
		return linePrice;
	}

	public void setLinePrice(Double linePrice) {
		this.linePrice = linePrice;
	}

	public void setLineDiscount(Double lineDiscount) {
		this.lineDiscount = lineDiscount;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setPriceSource(String priceSource) {
		this.priceSource = priceSource;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public void setPromoExpireDate(int promoExpireDate) {
		this.promoExpireDate = promoExpireDate;
	}

	public Double getLineDiscount() {
		return lineDiscount;
	}

	public String getPriceSource() {
		return priceSource;
	}

	public String getPriceCode() {
		return priceCode;
	}
}
