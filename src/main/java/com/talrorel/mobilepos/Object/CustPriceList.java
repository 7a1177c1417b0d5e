/*
 * Holds one price-list row for a single item and uom, carrying company, prcmatrix, prcgroup, cust
 * and loc, a date range, and the price, discount and markup values. It matches CustDivPriceList
 * field for field, except that item and uom replace div and cls. Every field starts as an empty
 * string, 0 or 0.0, and every setter stores its argument unchanged. Which row applies to a sale,
 * and how its values are combined, is decided by the callers.
 */
package com.talrorel.mobilepos.Object;

/**
 * This class provides Model of Customer Price List.
 */
public class CustPriceList {
    private String company = "";
    private String prcmatrix = "";
    private String prcgroup = "";
    private String cust = "";
    /**
     * These are plain ints with 0 as default. No check ensures fromDate is not later than toDate,
     * and the class does not interpret the number.
     */
    private int fromDate = 0;
    private int toDate = 0;
    private String loc = "";
    private String item = "";
    private String uom = "";
    /**
     * sqty and the other numeric fields are Double objects. Passing null to a setter stores null,
     * which fails when a caller unboxes it.
     */
    private Double sqty = 0.0;
    private Double price = 0.0;
    private String priceclass = "";
    private String crcd = "";
    private Double discRate = 0.0;
    /**
     * discBased, markupOn and markupType are free strings. The class neither checks them against a
     * set of values nor applies the rate or markup to price.
     */
    private String discBased = "";
    private Double markup = 0.0;
    private String markupOn = "";
    private String markupType = "";

    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }

    public String getPrcmatrix() {
        return prcmatrix;
    }
    public void setPrcmatrix(String prcmatrix) {
        this.prcmatrix = prcmatrix;
    }

    public String getPrcgroup() {
        return prcgroup;
    }
    public void setPrcgroup(String prcgroup) {
        this.prcgroup = prcgroup;
    }

    public String getCust() {
        return cust;
    }
    public void setCust(String cust) {
        this.cust = cust;
    }

    public int getFromDate() {
        return fromDate;
    }
    public void setFromDate(int fromDate) {
        this.fromDate = fromDate;
    }

    public int getToDate() {
        return toDate;
    }
    public void setToDate(int toDate) {
        this.toDate = toDate;
    }

    public String getLoc() {
        return loc;
    }
    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getItem() {
        return item;
    }
    public void setItem(String item) {
        this.item = item;
    }

    public String getUom() {
        return uom;
    }
    public void setUom(String uom) {
        this.uom = uom;
    }

    public Double getSqty() {
        return sqty;
    }
    public void setSqty(Double sqty) {
        this.sqty = sqty;
    }

    public Double getPrice() {
        return price;
    }
    public void setPrice(Double price) {
        this.price = price;
    }

    public String getPriceclass() {
        return priceclass;
    }
    public void setPriceclass(String priceclass) {
        this.priceclass = priceclass;
    }

    public String getCrcd() {
        return crcd;
    }
    public void setCrcd(String crcd) {
        this.crcd = crcd;
    }

    public Double getDiscRate() {
        return discRate;
    }
    public void setDiscRate(Double discRate) {
        this.discRate = discRate;
    }

    public String getDiscBased() {
        return discBased;
    }
    public void setDiscBased(String discBased) {
        this.discBased = discBased;
    }

    public Double getMarkup() {
        return markup;
    }
    public void setMarkup(Double markup) {
        this.markup = markup;
    }

    public String getMarkupOn() {
        return markupOn;
    }
    public void setMarkupOn(String markupOn) {
        this.markupOn = markupOn;
    }

    public String getMarkupType() {
        return markupType;
    }
    public void setMarkupType(String markupType) {
        this.markupType = markupType;
    }

}
