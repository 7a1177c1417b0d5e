/*
 * Holds one shopping-list line with the same fields as SalesDetailInfo and makes it Parcelable, so
 * Android can pass it between components. writeToParcel writes the primitive and string fields in
 * a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Neither docid nor lotList is written, so a copy rebuilt from a Parcel has an
 * empty docid and a null lotList. Outside parcelling, the class is a plain mutable bean with
 * unchecked getters and setters.
 */
package com.talrorel.mobilepos.Object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShoppingList implements Parcelable {

    private String company, customer, shipTo, item;
    private int invoiceDate;
    private Double lastSaleprice,lineDiscount,linePrice;

    private String soldQty,soldUom, order, backOrder;
    private String line, invoice,priceCode,returnQty;
    private ArrayList<InventoryLots> lotList;
    private String docid;
    private String pcUOM;

    private Double pricePcUOM,totalCatchWeight;

    /**
     * Gives every field except lotList a non-null default. Because of these defaults, a fresh
     * instance can go straight to writeToParcel without unboxing a null Double.
     */
    public ShoppingList() {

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

    /**
     * Returns 0 because nothing written by writeToParcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {

        dest.writeString( company );
        dest.writeString( customer );
        dest.writeString( shipTo );
        dest.writeString( item );
        dest.writeInt( invoiceDate );
        dest.writeDouble( lastSaleprice );
        dest.writeDouble( lineDiscount );
        dest.writeDouble( linePrice );

        dest.writeString( soldQty );
        dest.writeString( soldUom );

        dest.writeString( order );
        dest.writeString( backOrder );
        dest.writeString( line );
        dest.writeString( invoice );
        dest.writeString( priceCode );
        dest.writeString( returnQty );
        // pcUOM follows returnQty directly because docid is never written; the two Double values
        // after it are read last.
        dest.writeString( pcUOM );
        dest.writeDouble( pricePcUOM );
        dest.writeDouble( totalCatchWeight );
    }



    /**
     * Android looks up this static field to rebuild instances. createFromParcel delegates to the
     * private constructor, and newArray returns an array of the requested size whose slots are all
     * null.
     */
    public static final Creator CREATOR
            = new Creator() {
        public ShoppingList createFromParcel( Parcel in ) {
            return new ShoppingList( in );
        }

        public ShoppingList[] newArray( int size ) {
            return new ShoppingList[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; lotList is never read, so it
     * stays null on the rebuilt object.
     */
    private ShoppingList(Parcel in) {

        // docid is not part of the parcel; keep its default
        docid = "";
        company  = in.readString();
        customer = in.readString();
        shipTo = in.readString();
        item = in.readString();
        invoiceDate = in.readInt();
        lastSaleprice = in.readDouble();
        lineDiscount  = in.readDouble();
        linePrice = in.readDouble();
        soldQty = in.readString();
        soldUom = in.readString();
        order = in.readString();
        backOrder = in.readString();
        line = in.readString();
        invoice = in.readString();
        priceCode = in.readString();
        returnQty = in.readString();
        pcUOM = in.readString();
        pricePcUOM = in.readDouble();
        totalCatchWeight = in.readDouble();
    }

    /**
     * Returns null on any instance rebuilt from a Parcel, and on a new instance until setLotList
     * is called.
     */
    public ArrayList<InventoryLots> getLotList() {
        return lotList;
    }

    /**
     * Keeps the given list itself, and the list is never written by writeToParcel, so it does not
     * survive parcelling.
     */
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
