/*
 * Holds company settings for credit processing, a days-past-due count, and minimum and maximum
 * percentages at order and item level. These start as false, 0 and 0.0. creditProcessing and
 * daysPastDue are primitives, while the four percentages are Double objects that a setter can set
 * to null.
 */
package com.talrorel.mobilepos.Object;

/**
 * This class provides Model of Company AR Interface.
 */
public class CompanyARInterface {
    private boolean creditProcessing = false;
    private int daysPastDue = 0;
    /**
     * Each min/max pair is stored as given; nothing here checks that a minimum does not exceed its
     * maximum.
     */
    private Double orderGpMinPct = 0.0;
    private Double orderGpMaxPct = 0.0;
    private Double itemGpMinPct = 0.0;
    private Double itemGpMaxPct = 0.0;

    public boolean isCreditProcessing() {
        return creditProcessing;
    }
    public void setCreditProcessing(boolean creditProcessing) {
        this.creditProcessing = creditProcessing;
    }

    public int getDaysPastDue() {
        return daysPastDue;
    }
    public void setDaysPastDue(int daysPastDue) {
        this.daysPastDue = daysPastDue;
    }

    public Double getOrderGpMinPct() {
        return orderGpMinPct;
    }
    public void setOrderGpMinPct(Double orderGpMinPct) {
        this.orderGpMinPct = orderGpMinPct;
    }

    public Double getOrderGpMaxPct() {
        return orderGpMaxPct;
    }
    public void setOrderGpMaxPct(Double orderGpMaxPct) {
        this.orderGpMaxPct = orderGpMaxPct;
    }

    public Double getItemGpMinPct() {
        return itemGpMinPct;
    }
    public void setItemGpMinPct(Double itemGpMinPct) {
        this.itemGpMinPct = itemGpMinPct;
    }

    public Double getItemGpMaxPct() {
        return itemGpMaxPct;
    }
    public void setItemGpMaxPct(Double itemGpMaxPct) {
        this.itemGpMaxPct = itemGpMaxPct;
    }
}
