/*
 * Holds one user's totals for a date: counts and amounts for orders, quotes and returns; payment
 * amounts split into cash, check and credit card; a payment count and total; and deposits for the
 * same three tenders. The fields are public and also have plain getters and setters, so writing a
 * value either way has the same effect. Nothing here derives one figure from another. For example,
 * with cashAmount 10.0 and checkAmount 5.0 set, paymentTotalAmount still returns 0.0 until it is
 * set itself.
 */
package com.talrorel.mobilepos.Object;

/**
 * This class provides Model of Daily Summary.
 */
public class DailySummary {
    public String userId = "";
    /**
     * The date is kept as a string and never parsed here, so its format is whatever the code that
     * fills it uses.
     */
    public String date = "";
    /**
     * Counts are primitive ints and cannot be null. The Double amounts, by contrast, can be set to
     * null directly or through a setter.
     */
    public int orderCount = 0;
    public int quoteCount = 0;
    public int returnCount = 0;
    public Double orderAmount = 0.0;
    public Double quoteAmount = 0.0;
    public Double returnAmount = 0.0;
    /**
     * These three amounts are separate fields from the matching deposits below; neither set is
     * copied to or checked against the other.
     */
    public Double cashAmount = 0.0;
    public Double checkAmount = 0.0;
    public Double creditCardAmount = 0.0;
    public int paymentCount = 0;
    public Double paymentTotalAmount = 0.0;
    public Double cashDeposit = 0.0;
    public Double checkDeposit = 0.0;
    public Double creditCardDeposit = 0.0;

    /**
     * Leaves every field at its declared default: empty strings, zero counts and 0.0 amounts.
     */
    public DailySummary() {
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public int getOrderCount() {
        return orderCount;
    }
    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getQuoteCount() {
        return quoteCount;
    }
    public void setQuoteCount(int quoteCount) {
        this.quoteCount = quoteCount;
    }

    public int getReturnCount() {
        return returnCount;
    }
    public void setReturnCount(int returnCount) {
        this.returnCount = returnCount;
    }

    public Double getOrderAmount() {
        return orderAmount;
    }
    public void setOrderAmount(Double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public Double getQuoteAmount() {
        return quoteAmount;
    }
    public void setQuoteAmount(Double quoteAmount) {
        this.quoteAmount = quoteAmount;
    }

    public Double getReturnAmount() {
        return returnAmount;
    }
    public void setReturnAmount(Double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public Double getCashAmount() {
        return cashAmount;
    }
    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public Double getCheckAmount() {
        return checkAmount;
    }
    public void setCheckAmount(Double checkAmount) {
        this.checkAmount = checkAmount;
    }

    public Double getCreditCardAmount() {
        return creditCardAmount;
    }
    public void setCreditCardAmount(Double creditCardAmount) {
        this.creditCardAmount = creditCardAmount;
    }

    public int getPaymentCount() {
        return paymentCount;
    }
    public void setPaymentCount(int paymentCount) {
        this.paymentCount = paymentCount;
    }

    public Double getPaymentTotalAmount() {
        return paymentTotalAmount;
    }
    public void setPaymentTotalAmount(Double paymentTotalAmount) {
        this.paymentTotalAmount = paymentTotalAmount;
    }

    public Double getCashDeposit() {
        return cashDeposit;
    }
    public void setCashDeposit(Double cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public Double getCheckDeposit() {
        return checkDeposit;
    }
    public void setCheckDeposit(Double checkDeposit) {
        this.checkDeposit = checkDeposit;
    }

    public Double getCreditCardDeposit() {
        return creditCardDeposit;
    }
    public void setCreditCardDeposit(Double creditCardDeposit) {
        this.creditCardDeposit = creditCardDeposit;
    }
}
