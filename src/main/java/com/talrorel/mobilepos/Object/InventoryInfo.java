/*
 * Holds the cost figures and on-hand quantity of an item at one location. The setters take a
 * primitive double and box it into the Double fields, so no setter can store null and every getter
 * returns a number, 0.0 by default.
 */
package com.talrorel.mobilepos.Object;

/**
 * Costs of an item at a location (table Inventory), as ProductDb.getInventory reads them.
 */
public class InventoryInfo {
	private Double cost = 0.0;
	private Double lcost = 0.0;
	private Double ocost = 0.0;
	private Double stdcost = 0.0;
	private Double marketCost = 0.0;
	private Double salemanCost = 0.0;
	/**
	 * Can be set but has no getter here, so onhand cannot be read back through this class.
	 */
	private Double onhand = 0.0;

	public Double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public Double getLcost() {
		return lcost;
	}

	public void setLcost(double lcost) {
		this.lcost = lcost;
	}

	public Double getOcost() {
		return ocost;
	}

	public void setOcost(double ocost) {
		this.ocost = ocost;
	}

	public Double getStdcost() {
		return stdcost;
	}

	public void setStdcost(double stdcost) {
		this.stdcost = stdcost;
	}

	public Double getMarketCost() {
		return marketCost;
	}

	public void setMarketCost(double marketCost) {
		this.marketCost = marketCost;
	}

	public Double getSalemanCost() {
		return salemanCost;
	}

	public void setSalemanCost(double salemanCost) {
		this.salemanCost = salemanCost;
	}

	public void setOnhand(double onhand) {
		this.onhand = onhand;
	}
}
