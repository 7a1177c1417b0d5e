/*
 * Holds one line of an inquiry result: item, location, descriptions, shipped and back-ordered
 * quantities, pricing, and lot and serial lists. It implements Parcelable so a line can be passed
 * between Android components. In memory, plain getters and setters carry every field.
 * writeToParcel and the private Parcel constructor move only seven fields, in one fixed order:
 * item number, UOM, back-ordered quantity, shipped quantity, taxable flag, comment flag and
 * location. After a round trip through a parcel, every other field comes back at the default the
 * constructor gives it.
 */
package com.talrorel.mobilepos.Object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InquiryDetail implements Parcelable {
	int lineNo;
	boolean comment;
	String itemNumber;
	String location;
	String description1;
	String description2;
	Double qtyShip;
	Double qtyBo;
	String uom;
	Double price;
	private Double linePrice;
	Double discount;
	String priceCode;
	String taxable;
	String etaDate;
	double extPrice;
	ArrayList<SerialNumber> serialList;
	ArrayList<InventoryLots> lotList;
	
	private String pcUOM;
	private Double pricePcUOM;
	private Double totalCatchWeight;
	
	/**
	 * The Android framework calls this to rebuild instances from a parcel, for example when
	 * reading Intent extras or Bundles. newArray only allocates an empty typed array of the
	 * requested size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public InquiryDetail createFromParcel(Parcel pc) {
			return new InquiryDetail(pc);
		}

		public InquiryDetail[] newArray(int size) {
			return new InquiryDetail[size];
		}
	};

	/**
	 * Sets every field to a default first, then reads the parceled ones. The reads must stay in
	 * exactly the order writeToParcel writes them, because a Parcel is a flat stream with no field
	 * names. Any reordering would shift values into the wrong fields. lotList is not assigned here
	 * and stays at Java's default of null.
	 */
	private InquiryDetail(Parcel in) {
		lineNo = 0;
		comment = false;
		itemNumber = null; 
		location = null; 
		description1 = null; 
		description2 = null; 
		qtyShip = null; 
		qtyBo = null; 
		uom = null; 
		price = null; 
		linePrice = null;
		discount = null; 
		priceCode = null; 
		taxable = null; 
		etaDate = null;
		extPrice = 0; 
		// Unlike the other reference fields, which start as null, pcUOM starts as an empty string
		// and the two Double fields below start at zero.
		pcUOM="";
		pricePcUOM = 0.0; 
		totalCatchWeight = 0.0; 
		serialList = null; 

		itemNumber = in.readString();
		uom = in.readString();
		qtyBo = in.readDouble();
		qtyShip = in.readDouble();
		taxable = in.readString();
		// The comment flag travels as a single byte, and any nonzero byte reads back as true.
		comment = in.readByte() != 0;
		location = in.readString();
	}
	
	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}
	
	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	public Double getQtyShip() {
		return qtyShip;
	}

	public void setQtyShip(Double qtyShip) {
		this.qtyShip = qtyShip;
	}

	public Double getQtyBo() {
		return qtyBo;
	}

	public void setQtyBo(Double qtyBo) {
		this.qtyBo = qtyBo;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public String getPriceCode() {
		return priceCode;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}

	public String getTaxable() {
		return taxable;
	}

	public void setTaxable(String taxable) {
		this.taxable = taxable;
	}

	public String getEtaDate() {
		return etaDate;
	}

	public void setEtaDate(String etaDate) {
		this.etaDate = etaDate;
	}
	
	/**
	 * Boxes the primitive extPrice, so this getter never returns null and gives 0.0 before any
	 * setter runs.
	 */
	public Double getExtPrice(){
		return extPrice;
	}
	
	/**
	 * Two setExtPrice overloads exist. A Double argument selects this one and is unboxed into the
	 * primitive field. A plain double such as 12.5 selects the overload further down.
	 */
	public void setExtPrice(Double extPrice){
		this.extPrice = extPrice;
	}
	public Double getLinePrice() {
		return linePrice;
	}

	public void setLinePrice(Double linePrice) {
		this.linePrice = linePrice;
	}
	
	public ArrayList<InventoryLots> getLotList() {
		return lotList;
	}

	public void setLotList(ArrayList<InventoryLots> lotList) {
		this.lotList = lotList;
	}
	
	public String getPcUOM() {
		return pcUOM;
	}

	public void setPcUOM(String pcUOM) {
		this.pcUOM = pcUOM;
	}

	
	public Double getPricePcUOM() {
		return pricePcUOM;
	}

	public void setPricePcUOM(Double pricePcUOM) {
		this.pricePcUOM = pricePcUOM;
	}
	
	public Double getTotalCatchWeight() {
		return totalCatchWeight;
	}

	public void setTotalCatchWeight(Double totalCatchWeight) {
		this.totalCatchWeight = totalCatchWeight;
	}

	public void setExtPrice(double extPrice) {
		this.extPrice = extPrice;
	}
	
	public ArrayList<SerialNumber> getSerialList() {
		return serialList;
	}

	public void setSerialList(ArrayList<SerialNumber> serialList) {
		this.serialList = serialList;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemNumber);
		dest.writeString(uom);
		dest.writeDouble(qtyBo);
		dest.writeDouble(qtyShip);
		dest.writeString(taxable);
		// True is written as 1 and false as 0, which the constructor turns back into a boolean by
		// testing for nonzero.
		dest.writeByte((byte) (comment ? 1 : 0));
		dest.writeString(location);
	}
}
