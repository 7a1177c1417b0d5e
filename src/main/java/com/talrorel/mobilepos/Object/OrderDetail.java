/*
 * Represents one order line built on a product record. It inherits the product's fields from
 * ProductDetail and adds customer, pricing, quantity, promotion, sync, comment, return and
 * order-number data. A line starts either empty or from an existing ProductDetail, and both
 * constructors assign the same defaults. A fresh line has empty strings, 0.0 amounts, "N" in
 * allowReturn and promoItem, and null for the promotion object, serial list and error message.
 * Beyond the constructors, every member is a getter or setter that reads or replaces one field
 * without checks, so nulls can be stored after construction.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

public class OrderDetail extends ProductDetail{
	private String userId;
	private String customer;
	private String shipto;
	private String customerItemNo;
	private String webid;
	private String priceSource;
	private String priceCode;
	private Double price;
	private Double linePrice;
	private Double lineDiscount;
	private Double cost;
	private Double availability;
	private Double quantity;
	
	/**
	 * Stored as a String that defaults to empty, unlike the int line number used by InquiryDetail.
	 */
	private String lineNo;
	/**
	 * prodDocid, returnKey and returnQtyLimit get their starting values from these field
	 * initializers. Neither constructor reassigns returnKey or returnQtyLimit. Only the
	 * ProductDetail constructor overwrites prodDocid.
	 */
	private String prodDocid = "";
	private Double shipQuantity;
	private Double boQuantity;
	
	/**
	 * Starts as null in both constructors, so readers must handle null until a promotion is set.
	 */
	private ProductPromo productPromos;
	private String promoItem;
	private String xRefDocId;
	private String promoType;
	private String promoCode;
	
	
	/**
	 * overridePrice and overridePriceFlag are stored independently, so setting one leaves the
	 * other unchanged.
	 */
	private Double overridePrice;
	private Boolean overridePriceFlag;
	
	private String allowReturn;
	
	private Double unitPrice;
	private Double capturedWeight;
	private Double capturedQty;
	
	private String cartId;
	private String timeStamp;
	private String syncStatus;
	
	private String pickup;
	private String s2kRefernceId;
	private String syncId;
	private String generalComments;
	private String internalComments;
	/**
	 * Starts as null rather than as an empty list, so callers must handle null before iterating.
	 */
	private ArrayList<String> detailLineSerialNoList;
	
	private String statusDescription;
	private String inStock;
	
	/**
	 * Null until a caller stores an error message.
	 */
	private ErrorMessage errorMessage;
	
	/**
	 * A primitive boolean, so it can never be null and starts as false.
	 */
	private boolean needSyncPrice;
	
	private String returnKey = "";
	private Double returnQtyLimit = 0.0;
	/**
	 * Exposed through getReturnReasonCode and setReturnReasonCode. No accessor carries the field's
	 * own name.
	 */
	private String creditReasonCode;
	private String orderNo;
	private String backOrdNo;
	
	/**
	 * Calls ProductDetail's no-argument constructor, then gives each order field its default. This
	 * list must stay in step with the one in the ProductDetail constructor below, so both entry
	 * points build identical lines.
	 */
	public OrderDetail(){
		super();
		this.userId = "";
		this.customer ="";
		this.shipto = "";
		this.customerItemNo= "";
		this.priceSource = "";
		this.priceCode = "";
		this.price = 0.0;
		this.linePrice = 0.0;
		this.lineDiscount = 0.0;
		this.cost = 0.0;
		this.overridePrice = 0.0;
		this.overridePriceFlag = false;
		this.allowReturn = "N";
		this.shipQuantity = 0.0;
		this.boQuantity = 0.0;
		this.unitPrice = 0.0;
		this.capturedWeight = 0.0;
		this.capturedQty = 0.0;
		this.pickup = "";
		this.promoItem = "N";
		this.xRefDocId = "";
		this.promoType = "";
		this.promoCode = "";
		this.productPromos = null;
		this.lineNo = "";
		this.generalComments = "";
		this.internalComments = "";
		this.detailLineSerialNoList = null;
		this.availability = 0.0;
		this.quantity = 0.0;
		this.webid ="";
		this.statusDescription = "";
		this.inStock = "";
		this.errorMessage = null;
		this.cartId = "";
		this.timeStamp ="";
		this.syncStatus = "";
		this.syncId = "";
		this.s2kRefernceId = "";
		this.needSyncPrice = false;
		this.creditReasonCode = "";
		this.orderNo = "";
		this.backOrdNo = "";
		
	}
	
	/**
	 * ProductDetail's constructor carries over the product's fields. Every order-specific field
	 * then gets the same defaults as the no-argument constructor.
	 */
	public OrderDetail(ProductDetail pd){
		super(pd);
		// Reads the product's docid into prodDocid before the docid inherited on this line is
		// cleared. The line keeps a link to its product without reusing the product's id as its
		// own.
		this.prodDocid = pd.getDocid();
		setDocid("");// reset the copied product id
		
		// The same defaults as the no-argument constructor follow, field for field.
		this.userId = "";
		this.customer ="";
		this.shipto = "";
		this.customerItemNo= "";
		this.priceSource = "";
		this.priceCode = "";
		this.price = 0.0;
		this.linePrice = 0.0;
		this.lineDiscount = 0.0;
		this.cost = 0.0;
		this.overridePrice = 0.0;
		this.overridePriceFlag = false;
		this.allowReturn = "N";
		this.shipQuantity = 0.0;
		this.boQuantity = 0.0;
		this.unitPrice = 0.0;
		this.capturedWeight = 0.0;
		this.capturedQty = 0.0;
		this.pickup = "";
		this.promoItem = "N";
		this.xRefDocId = "";
		this.promoType = "";
		this.promoCode = "";
		this.productPromos = null;
		this.lineNo = "";
		this.generalComments = "";
		this.internalComments = "";
		this.detailLineSerialNoList = null;
		this.availability = 0.0;
		this.quantity = 0.0;
		this.webid ="";
		this.statusDescription = "";
		this.inStock = "";
		this.errorMessage = null;
		this.cartId = "";
		this.timeStamp ="";
		this.syncStatus = "";
		this.syncId = "";
		this.s2kRefernceId = "";
		this.needSyncPrice = false;
		this.creditReasonCode = "";
		this.orderNo = "";
		this.backOrdNo = "";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getShipto() {
		return shipto;
	}

	public void setShipto(String shipto) {
		this.shipto = shipto;
	}

	public String getCustomerItemNo() {
		return customerItemNo;
	}

	public void setCustomerItemNo(String customerItemNo) {
		this.customerItemNo = customerItemNo;
	}

	public String getWebid() {
		return webid;
	}

	public void setWebid(String webid) {
		this.webid = webid;
	}

	public String getPriceSource() {
		return priceSource;
	}

	public void setPriceSource(String priceSource) {
		this.priceSource = priceSource;
	}

	public String getPriceCode() {
		return priceCode;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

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

	public Double getLineDiscount() {
		return lineDiscount;
	}

	public void setLineDiscount(Double lineDiscount) {
		this.lineDiscount = lineDiscount;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Double getAvailability() {
		return availability;
	}

	public void setAvailability(Double availability) {
		this.availability = availability;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getProdDocid() {
		return prodDocid;
	}

	public void setProdDocid(String prodDocid) {
		this.prodDocid = prodDocid;
	}

	public Double getShipQuantity() {
		return shipQuantity;
	}

	public void setShipQuantity(Double shipQuantity) {
		this.shipQuantity = shipQuantity;
	}

	public Double getBoQuantity() {
		return boQuantity;
	}

	public void setBoQuantity(Double boQuantity) {
		this.boQuantity = boQuantity;
	}

	public ProductPromo getProductPromos() {
		return productPromos;
	}

	public void setProductPromos(ProductPromo productPromos) {
		this.productPromos = productPromos;
	}

	public String getPromoItem() {
		return promoItem;
	}

	public void setPromoItem(String promoItem) {
		this.promoItem = promoItem;
	}

	public String getxRefDocId() {
		return xRefDocId;
	}

	public void setxRefDocId(String xRefDocId) {
		this.xRefDocId = xRefDocId;
	}

	public String getPromoType() {
		return promoType;
	}

	public void setPromoType(String promoType) {
		this.promoType = promoType;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public Double getOverridePrice() {
		return overridePrice;
	}

	public void setOverridePrice(Double overridePrice) {
		this.overridePrice = overridePrice;
	}

	/**
	 * Returns the boxed Boolean. It is false after construction, but a caller that stores null
	 * through the setter must not unbox it in a condition.
	 */
	public Boolean getOverridePriceFlag() {
		return overridePriceFlag;
	}

	public void setOverridePriceFlag(Boolean overridePriceFlag) {
		this.overridePriceFlag = overridePriceFlag;
	}

	public String getAllowReturn() {
		return allowReturn;
	}

	public void setAllowReturn(String allowReturn) {
		this.allowReturn = allowReturn;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Double getCapturedWeight() {
		return capturedWeight;
	}

	public void setCapturedWeight(Double capturedWeight) {
		this.capturedWeight = capturedWeight;
	}

	public Double getCapturedQty() {
		return capturedQty;
	}

	public void setCapturedQty(Double capturedQty) {
		this.capturedQty = capturedQty;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getPickup() {
		return pickup;
	}

	public void setPickup(String pickup) {
		this.pickup = pickup;
	}

	public String getS2kRefernceId() {
		return s2kRefernceId;
	}

	public void setS2kRefernceId(String s2kRefernceId) {
		this.s2kRefernceId = s2kRefernceId;
	}

	public String getSyncId() {
		return syncId;
	}

	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	public String getGeneralComments() {
		return generalComments;
	}

	public void setGeneralComments(String generalComments) {
		this.generalComments = generalComments;
	}

	public String getInternalComments() {
		return internalComments;
	}

	public void setInternalComments(String internalComments) {
		this.internalComments = internalComments;
	}
	public ArrayList<String> getDetailLineSerialNoList() {
		return detailLineSerialNoList;
	}

	public void setDetailLineSerialNoList(ArrayList<String> detailLineSerialNoList) {
		this.detailLineSerialNoList = detailLineSerialNoList;
	}

	public String getStatusDescription() {
		return statusDescription;
	}

	public void setStatusDescription(String statusDescription) {
		this.statusDescription = statusDescription;
	}

	public String getInStock() {
		return inStock;
	}

	public void setInStock(String inStock) {
		this.inStock = inStock;
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isNeedSyncPrice() {
		return needSyncPrice;
	}

	public void setNeedSyncPrice(boolean needSyncPrice) {
		this.needSyncPrice = needSyncPrice;
	}

	public String getReturnKey() {
		return returnKey;
	}

	public void setReturnKey(String returnKey) {
		this.returnKey = returnKey;
	}

	/**
	 * Returns 0.0 until set, because the field initializer supplies that value and neither
	 * constructor changes it.
	 */
	public Double getReturnQtyLimit() {
		return returnQtyLimit;
	}

	public void setReturnQtyLimit(Double returnQtyLimit) {
		this.returnQtyLimit = returnQtyLimit;
	}

	/**
	 * Reads creditReasonCode, so return and credit reason codes share this one field.
	 */
	public String getReturnReasonCode() {
		return creditReasonCode;
	}

	public void setReturnReasonCode(String creditReasonCode) {
		this.creditReasonCode = creditReasonCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getBackOrdNo() {
		return backOrdNo;
	}

	public void setBackOrdNo(String backOrdNo) {
		this.backOrdNo = backOrdNo;
	}
}
