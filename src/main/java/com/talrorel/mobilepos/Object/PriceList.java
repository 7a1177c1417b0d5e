/*
 * Holds one price record for an item. company, prcmatrix, location and item identify the record,
 * and eleven Double list-price slots, listprice plus listprice1 through listprice10, carry the
 * amounts. currcd and cnvf are stored alongside them. The constructor sets every String to an
 * empty string and every Double to 0.0, so a new instance has no null fields until a setter stores
 * one. There is no behaviour beyond plain getters and setters.
 */
package com.talrorel.mobilepos.Object;

public class PriceList {
	private String company;
	private String prcmatrix;
	private String location;
	private String item;
	/**
	 * listprice is a slot of its own, separate from listprice1 to listprice10, making eleven slots
	 * in total. Each holds 0.0 until set.
	 */
	private Double listprice;
	private Double listprice1;
	private Double listprice2;
	private Double listprice3;
	private Double listprice4;
	private Double listprice5;
	private Double listprice6;
	private Double listprice7;
	private Double listprice8;
	private Double listprice9;
	private Double listprice10;
	
	private String currcd;
	/**
	 * Defaults to 0.0, not 1.0. A caller that multiplies an amount by an unset cnvf gets 0.0, and
	 * one that divides by it gets Infinity, or NaN for 0.0 divided by 0.0.
	 */
	private Double cnvf;

	/**
	 * Every field is given a non-null value here, so getters return 0.0 or an empty string rather
	 * than null on a new instance.
	 */
	public PriceList(){
		this.company = "";
		this.prcmatrix = "";
		this.location = "";
		this.item = "";
		this.listprice = 0.0;
		this.listprice1 = 0.0;
		this.listprice2 = 0.0;
		this.listprice3 = 0.0;
		this.listprice4 = 0.0;
		this.listprice5 = 0.0;
		this.listprice6 = 0.0;
		this.listprice7 = 0.0;
		this.listprice8 = 0.0;
		this.listprice9 = 0.0;
		this.listprice10 = 0.0;
		this.currcd = "";
		this.cnvf = 0.0;
	}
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
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public Double getListprice() {
		return listprice;
	}
	/**
	 * Setters store the value exactly as given, including null, with no rounding or range check.
	 */
	public void setListprice(Double listprice) {
		this.listprice = listprice;
	}
	public Double getListprice1() {
		return listprice1;
	}
	public void setListprice1(Double listprice1) {
		this.listprice1 = listprice1;
	}
	public Double getListprice2() {
		return listprice2;
	}
	public void setListprice2(Double listprice2) {
		this.listprice2 = listprice2;
	}
	public Double getListprice3() {
		return listprice3;
	}
	public void setListprice3(Double listprice3) {
		this.listprice3 = listprice3;
	}
	public Double getListprice4() {
		return listprice4;
	}
	public void setListprice4(Double listprice4) {
		this.listprice4 = listprice4;
	}
	public Double getListprice5() {
		return listprice5;
	}
	public void setListprice5(Double listprice5) {
		this.listprice5 = listprice5;
	}
	public Double getListprice6() {
		return listprice6;
	}
	public void setListprice6(Double listprice6) {
		this.listprice6 = listprice6;
	}
	public Double getListprice7() {
		return listprice7;
	}
	public void setListprice7(Double listprice7) {
		this.listprice7 = listprice7;
	}
	public Double getListprice8() {
		return listprice8;
	}
	public void setListprice8(Double listprice8) {
		this.listprice8 = listprice8;
	}
	public Double getListprice9() {
		return listprice9;
	}
	public void setListprice9(Double listprice9) {
		this.listprice9 = listprice9;
	}
	public Double getListprice10() {
		return listprice10;
	}
	public void setListprice10(Double listprice10) {
		this.listprice10 = listprice10;
	}
	public String getCurrcd() {
		return currcd;
	}
	public void setCurrcd(String currcd) {
		this.currcd = currcd;
	}
	public Double getCnvf() {
		return cnvf;
	}
	public void setCnvf(Double cnvf) {
		this.cnvf = cnvf;
	}
	
}
