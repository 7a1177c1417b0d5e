/*
 * Holds one sales detail line as a mutable bean. The no-argument constructor gives every field
 * except lotList an empty string or zero. Each field is then read and replaced through its own
 * getter and setter, with no checks or conversion. Quantity, order, line and invoice values are
 * kept as strings; prices, discount and catch weight are boxed Double values; the invoice date is
 * a plain int.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * Carries the same fields as ShoppingList but does not implement Parcelable, so it cannot be
 * written to an Android Parcel.
 */
public class SalesDetailInfo {

    private String company, customer, shipTo, item;
    /**
     * Held as an int, so its meaning is set by whatever callers store in it; zero marks the unset
     * value left by the constructor.
     */
    private int invoiceDate;
    /**
     * These are boxed Double values, so a setter may store null, and a caller that unboxes the
     * getter's result would then throw; the constructor starts each at 0.0.
     */
    private Double lastSaleprice,lineDiscount,linePrice;

    /**
     * Quantities are kept as strings, so any arithmetic on them needs parsing by the caller; the
     * constructor leaves them empty rather than "0".
     */
    private String soldQty,soldUom, order, backOrder;
    private String line, invoice,priceCode,returnQty;
    /**
     * Not set by the constructor, so getLotList returns null until setLotList is called. The
     * setter keeps the caller's list itself, so later changes to that list show through this
     * object.
     */
    private ArrayList<InventoryLots> lotList;
    private String docid;
    private String pcUOM;

    private Double pricePcUOM,totalCatchWeight;

    /**
     * Fills every string with an empty value and every number with zero, so getters on a fresh
     * instance return non-null values, except getLotList.
     */
    public SalesDetailInfo() {

        company = "";
        customer = "";
        shipTo = "";
        item = "";
        invoiceDate = 0;
        lastSaleprice = 0.0;
        lineDiscount = 0.0;
        linePrice = 0.0;
        soldQty = "";
        soldUom = "";
        order = "";
        backOrder = "";
        line = "";
        invoice = "";
        priceCode = "";
        returnQty = "";
        docid = "";
        pcUOM = "";
        pricePcUOM = 0.0;
        totalCatchWeight = 0.0;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany( String company ) {
        this.company = company;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer( String customer ) {
        this.customer = customer;
    }

    public String getShipTo() {
        return shipTo;
    }

    public void setShipTo( String shipTo ) {
        this.shipTo = shipTo;
    }

    public String getItem() {
        return item;
    }

    public void setItem( String item ) {
        this.item = item;
    }

    public int getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate( int invoiceDate ) {
        this.invoiceDate = invoiceDate;
    }

    public Double getLastSaleprice() {
        return lastSaleprice;
    }

    public void setLastSaleprice( Double lastSaleprice ) {
        this.lastSaleprice = lastSaleprice;
    }

    public Double getLineDiscount() {
        return lineDiscount;
    }

    public void setLineDiscount( Double lineDiscount ) {
        this.lineDiscount = lineDiscount;
    }

    public Double getLinePrice() {
        return linePrice;
    }

    public void setLinePrice( Double linePrice ) {
        this.linePrice = linePrice;
    }

    public String getSoldQty() {
        return soldQty;
    }

    public void setSoldQty( String soldQty ) {
        this.soldQty = soldQty;
    }

    public String getSoldUom() {
        return soldUom;
    }

    public void setSoldUom( String soldUom ) {
        this.soldUom = soldUom;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder( String order ) {
        this.order = order;
    }

    public String getBackOrder() {
        return backOrder;
    }

    public void setBackOrder( String backOrder ) {
        this.backOrder = backOrder;
    }

    public String getLine() {
        return line;
    }

    public void setLine( String line ) {
        this.line = line;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice( String invoice ) {
        this.invoice = invoice;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public void setPriceCode( String priceCode ) {
        this.priceCode = priceCode;
    }

    public String getReturnQty() {
        return returnQty;
    }

    public void setReturnQty( String returnQty ) {
        this.returnQty = returnQty;
    }

    public ArrayList<InventoryLots> getLotList() {
        return lotList;
    }

    public void setLotList( ArrayList<InventoryLots> lotList ) {
        this.lotList = lotList;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid( String docid ) {
        this.docid = docid;
    }

    public String getPcUOM() {
        return pcUOM;
    }

    public void setPcUOM( String pcUOM ) {
        this.pcUOM = pcUOM;
    }

    public Double getPricePcUOM() {
        return pricePcUOM;
    }

    public void setPricePcUOM( Double pricePcUOM ) {
        this.pricePcUOM = pricePcUOM;
    }

    public Double getTotalCatchWeight() {
        return totalCatchWeight;
    }

    public void setTotalCatchWeight( Double totalCatchWeight ) {
        this.totalCatchWeight = totalCatchWeight;
    }
}
