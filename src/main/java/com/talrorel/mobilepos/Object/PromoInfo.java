/*
 * Carries one promotion's details: the buy condition in buyQuantity and buyUOM, a trigger number,
 * a description, validity, the promoted item with its description and UOM, and promoQty, availQty
 * and unAvailQty. The constructor sets every String to empty and every Double to 0.0. Every other
 * member gets or sets one field.
 */
package com.talrorel.mobilepos.Object;

public class PromoInfo {
	/**
	 * buyQuantity is a String while promoQty and the availability counts are Double, so it must be
	 * parsed before any arithmetic with them.
	 */
	private String buyQuantity;
	private String buyUOM;
	private String triggerNo;
	private String promotionDesc;
	/**
	 * A plain String; nothing here parses it as a date or checks expiry.
	 */
	private String validUpto;
	private String promoItem;
	private String itemDesc;
	private String promoUOM;
	private Double promoQty;
	/**
	 * availQty and unAvailQty are set independently, and nothing here keeps their sum equal to
	 * promoQty.
	 */
	private Double availQty;
	private Double unAvailQty;

	public PromoInfo() {
		this.buyQuantity = "";
		this.buyUOM = "";
		this.triggerNo = "";
		this.promotionDesc= "";
		this.validUpto = "";
		this.promoItem = "";
		this.itemDesc = "";
		this.promoUOM = "";
		this.promoQty = 0.0;
		this.availQty = 0.0;
		this.unAvailQty = 0.0;
	}

	public String getBuyQuantity() {
		return buyQuantity;
	}

	public void setBuyQuantity(String buyQuantity) {
		this.buyQuantity = buyQuantity;
	}

	public String getBuyUOM() {
		return buyUOM;
	}

	public void setBuyUOM(String buyUOM) {
		this.buyUOM = buyUOM;
	}

	public String getTriggerNo() {
		return triggerNo;
	}

	public void setTriggerNo(String triggerNo) {
		this.triggerNo = triggerNo;
	}

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public String getValidUpto() {
		return validUpto;
	}

	public void setValidUpto(String validUpto) {
		this.validUpto = validUpto;
	}
	
	public String getPromoItem() {
		return promoItem;
	}

	public void setPromoItem(String promoItem) {
		this.promoItem = promoItem;
	}
	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getPromoUOM() {
		return promoUOM;
	}

	public void setPromoUOM(String promoUOM) {
		this.promoUOM = promoUOM;
	}

	public Double getPromoQty() {
		return promoQty;
	}

	public void setPromoQty(Double promoQty) {
		this.promoQty = promoQty;
	}

	public Double getAvailQty() {
		return availQty;
	}

	public void setAvailQty(Double availQty) {
		this.availQty = availQty;
	}

	public Double getUnAvailQty() {
		return unAvailQty;
	}

	public void setUnAvailQty(Double unAvailQty) {
		this.unAvailQty = unAvailQty;
	}
	
}
