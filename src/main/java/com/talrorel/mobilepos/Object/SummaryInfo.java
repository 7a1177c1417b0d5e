/*
 * Keeps a cart's money and unit totals as primitive doubles starting at 0.0, with setters for the
 * subtotal, discount rate, discount amount and unit counts. Nothing is derived inside: discount
 * and discountPct are stored separately, so a caller that changes one must set the other, e.g.
 * subTotal 200.0 at discountPct 0.05 needs setDiscount(10.0) from the caller.
 */
package com.talrorel.mobilepos.Object;

/**
 * Totals of a cart; discountPct is a fraction (0.05 = 5%).
 */
public class SummaryInfo {
	private double subTotal = 0.0;
	private double discountPct = 0.0;
	private double discount = 0.0;
	private double miscCharges = 0.0;
	/**
	 * Unit counts are doubles as well, so fractional quantities are kept as given.
	 */
	private double totalUnit = 0.0;
	private double shipUnit = 0.0;
	private double backOrdUnit = 0.0;
	private double freight = 0.0;
	private double handCharges = 0.0;

	public double getSubTotal() {
		return subTotal;
	}

	public double getDiscountPct() {
		return discountPct;
	}

	public double getDiscount() {
		return discount;
	}

	public double getMiscCharges() {
		return miscCharges;
	}

	public double getTotalUnit() {
		return totalUnit;
	}

	public double getShipUnit() {
		return shipUnit;
	}

	public double getBackOrdUnit() {
		return backOrdUnit;
	}

	public double getFreight() {
		return freight;
	}

	public double getHandCharges() {
		return handCharges;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}

	public void setDiscountPct(double discountPct) {
		this.discountPct = discountPct;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setTotalUnit(double totalUnit) {
		this.totalUnit = totalUnit;
	}

	public void setShipUnit(double shipUnit) {
		this.shipUnit = shipUnit;
	}

	public void setBackOrdUnit(double backOrdUnit) {
		this.backOrdUnit = backOrdUnit;
	}
}
