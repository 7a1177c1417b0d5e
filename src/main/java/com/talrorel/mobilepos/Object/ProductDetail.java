/*
 * Stores one product's text attributes, its list of unit codes and its numeric measures as plain
 * fields, each with a getter and a setter, and can be copied whole through the second constructor.
 * That constructor is the only place that reads every field at once, so it must be kept in step
 * with the field list: a field added above but left out there comes out at its default in every
 * copy. Setters store what they are given unchecked, so passing null replaces a non-null default
 * with null.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * A product of the catalogue (bulk product sync, Product table) and the base of OrderDetail,
 * which must not declare a field of the same name. Strings start as "", numbers at 0 and uomList
 * empty; location is only set on order lines.
 */
public class ProductDetail {
	/**
	 * Text fields default to "" so that calls such as equals or length on them work before any
	 * setter runs.
	 */
	private String docid = "";
	private String status = "";
	private String smallImage = "";
	private String itemNumber = "";
	private String indexString = "";
	private String desc1 = "";
	private String desc2 = "";
	private String desc3 = "";
	private String longDescription = "";
	private String pkgDesc = "";
	private String manufacturerName = "";
	private String upc = "";
	private String company = "";
	/**
	 * uom, stockingUom and stdUom are independent fields; setting one does not change the others
	 * or the uomList.
	 */
	private String uom = "";
	private String department = "";
	/**
	 * Its accessors keep the lower-case p (getpBook, setpBook); any code that finds them by name
	 * must use that spelling.
	 */
	private String pBook = "";
	private String pBookDesc = "";
	/**
	 * Yes/no attributes such as taxable, serialized and lotControlled are strings, not booleans,
	 * so checks compare text and an unset one is empty.
	 */
	private String taxable = "";
	private String division = "";
	private String itemClass = "";
	private String subClass = "";
	private String subSubClass = "";
	private String divisionName = "";
	private String itemClassName = "";
	private String subClassName = "";
	private String subSubClassName = "";
	/**
	 * Pack quantities are text; they must be parsed before arithmetic.
	 */
	private String innerPack = "";
	private String masterPack = "";
	private String serialized = "";
	private String ean = "";
	private String manufacturer = "";
	private String manufacturerStockNo = "";
	private String style = "";
	private String size = "";
	private String color = "";
	private String cwErrFlg = "";
	private String largeImage = "";
	private String brand = "";
	/**
	 * Kept as text, not a date type, so any date comparison needs parsing by the caller.
	 */
	private String newItemExp = "";
	private String replacementItem = "";
	private String stockingUom = "";
	private String lotControlled = "";
	private String weightType = "";
	private String stdUom = "";
	private String bcItemType = "";
	private String bcItem = "";
	private String bcUom = "";
	private String bcPcs = "";
	/**
	 * Copied by the copy constructor like every other field, so a copy of an order line keeps its
	 * location.
	 */
	private String location = "";
	/**
	 * Starts as an empty list owned by this object; after the copy constructor or setUomList the
	 * same list may belong to another object too.
	 */
	private ArrayList<String> uomList = new ArrayList<String>();
	/**
	 * Measures are primitive doubles: 0.0 both before a setter runs and when set to zero, and
	 * never null.
	 */
	private double uomCnv = 0.0;
	private double weight = 0.0;
	private double width = 0.0;
	private double length = 0.0;
	private double height = 0.0;
	/**
	 * Starts at 0.0; dividing a quantity by it before it is set gives Infinity, or NaN for 0/0,
	 * under Java double arithmetic rather than an exception.
	 */
	private double stockingUomCnv = 0.0;
	private double stdWeight = 0.0;
	/**
	 * The four cw limits share the 0.0 default, so these fields alone cannot tell an unset limit
	 * from a limit of zero.
	 */
	private double cwUnder = 0.0;
	private double cwMinWgt = 0.0;
	private double cwOver = 0.0;
	private double cwMaxWgt = 0.0;

	/**
	 * Leaves every field at its declared default; the setters fill it afterwards.
	 */
	public ProductDetail() {
	}

	/**
	 * Copies every field; the uomList is shared, not cloned.
	 */
	public ProductDetail(ProductDetail pd) {
		// pd must not be null: this first read of pd.docid throws NullPointerException. The
		// Strings can be shared by reference because Java strings are immutable; uomList is the
		// only mutable object among the fields.
		docid = pd.docid;
		status = pd.status;
		smallImage = pd.smallImage;
		itemNumber = pd.itemNumber;
		indexString = pd.indexString;
		desc1 = pd.desc1;
		desc2 = pd.desc2;
		desc3 = pd.desc3;
		longDescription = pd.longDescription;
		pkgDesc = pd.pkgDesc;
		manufacturerName = pd.manufacturerName;
		upc = pd.upc;
		company = pd.company;
		uom = pd.uom;
		department = pd.department;
		pBook = pd.pBook;
		pBookDesc = pd.pBookDesc;
		taxable = pd.taxable;
		division = pd.division;
		itemClass = pd.itemClass;
		subClass = pd.subClass;
		subSubClass = pd.subSubClass;
		divisionName = pd.divisionName;
		itemClassName = pd.itemClassName;
		subClassName = pd.subClassName;
		subSubClassName = pd.subSubClassName;
		innerPack = pd.innerPack;
		masterPack = pd.masterPack;
		serialized = pd.serialized;
		ean = pd.ean;
		manufacturer = pd.manufacturer;
		manufacturerStockNo = pd.manufacturerStockNo;
		style = pd.style;
		size = pd.size;
		color = pd.color;
		cwErrFlg = pd.cwErrFlg;
		largeImage = pd.largeImage;
		brand = pd.brand;
		newItemExp = pd.newItemExp;
		replacementItem = pd.replacementItem;
		stockingUom = pd.stockingUom;
		lotControlled = pd.lotControlled;
		weightType = pd.weightType;
		stdUom = pd.stdUom;
		bcItemType = pd.bcItemType;
		bcItem = pd.bcItem;
		bcUom = pd.bcUom;
		bcPcs = pd.bcPcs;
		location = pd.location;
		// The copy and pd now hold the same ArrayList: add or remove through either shows in both,
		// while a later setUomList on one gives it a separate list and leaves the other as it was.
		uomList = pd.uomList;
		// Primitives from here on are copied by value, so a later setter on either object leaves
		// the other unchanged.
		uomCnv = pd.uomCnv;
		weight = pd.weight;
		width = pd.width;
		length = pd.length;
		height = pd.height;
		stockingUomCnv = pd.stockingUomCnv;
		stdWeight = pd.stdWeight;
		cwUnder = pd.cwUnder;
		cwMinWgt = pd.cwMinWgt;
		cwOver = pd.cwOver;
		cwMaxWgt = pd.cwMaxWgt;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getItemNumber() {
		return itemNumber;
	}

	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}

	public String getIndexString() {
		return indexString;
	}

	public void setIndexString(String indexString) {
		this.indexString = indexString;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getDesc3() {
		return desc3;
	}

	public void setDesc3(String desc3) {
		this.desc3 = desc3;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getPkgDesc() {
		return pkgDesc;
	}

	public void setPkgDesc(String pkgDesc) {
		this.pkgDesc = pkgDesc;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	public String getUpc() {
		return upc;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getUom() {
		return uom;
	}

	/**
	 * Does not check that the code is in uomList.
	 */
	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getpBook() {
		return pBook;
	}

	public void setpBook(String pBook) {
		this.pBook = pBook;
	}

	public String getpBookDesc() {
		return pBookDesc;
	}

	public void setpBookDesc(String pBookDesc) {
		this.pBookDesc = pBookDesc;
	}

	public String getTaxable() {
		return taxable;
	}

	public void setTaxable(String taxable) {
		this.taxable = taxable;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getItemClass() {
		return itemClass;
	}

	public void setItemClass(String itemClass) {
		this.itemClass = itemClass;
	}

	public String getSubClass() {
		return subClass;
	}

	public void setSubClass(String subClass) {
		this.subClass = subClass;
	}

	public String getSubSubClass() {
		return subSubClass;
	}

	public void setSubSubClass(String subSubClass) {
		this.subSubClass = subSubClass;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public String getItemClassName() {
		return itemClassName;
	}

	public void setItemClassName(String itemClassName) {
		this.itemClassName = itemClassName;
	}

	public String getSubClassName() {
		return subClassName;
	}

	public void setSubClassName(String subClassName) {
		this.subClassName = subClassName;
	}

	public String getSubSubClassName() {
		return subSubClassName;
	}

	public void setSubSubClassName(String subSubClassName) {
		this.subSubClassName = subSubClassName;
	}

	public String getInnerPack() {
		return innerPack;
	}

	public void setInnerPack(String innerPack) {
		this.innerPack = innerPack;
	}

	public String getMasterPack() {
		return masterPack;
	}

	public void setMasterPack(String masterPack) {
		this.masterPack = masterPack;
	}

	public String getSerialized() {
		return serialized;
	}

	public void setSerialized(String serialized) {
		this.serialized = serialized;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturerStockNo() {
		return manufacturerStockNo;
	}

	public void setManufacturerStockNo(String manufacturerStockNo) {
		this.manufacturerStockNo = manufacturerStockNo;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCwErrFlg() {
		return cwErrFlg;
	}

	public void setCwErrFlg(String cwErrFlg) {
		this.cwErrFlg = cwErrFlg;
	}

	public String getLargeImage() {
		return largeImage;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNewItemExp() {
		return newItemExp;
	}

	public void setNewItemExp(String newItemExp) {
		this.newItemExp = newItemExp;
	}

	public String getReplacementItem() {
		return replacementItem;
	}

	public void setReplacementItem(String replacementItem) {
		this.replacementItem = replacementItem;
	}

	public String getStockingUom() {
		return stockingUom;
	}

	public void setStockingUom(String stockingUom) {
		this.stockingUom = stockingUom;
	}

	public String getLotControlled() {
		return lotControlled;
	}

	public void setLotControlled(String lotControlled) {
		this.lotControlled = lotControlled;
	}

	public String getWeightType() {
		return weightType;
	}

	public void setWeightType(String weightType) {
		this.weightType = weightType;
	}

	public String getStdUom() {
		return stdUom;
	}

	public void setStdUom(String stdUom) {
		this.stdUom = stdUom;
	}

	public String getBcItemType() {
		return bcItemType;
	}

	public void setBcItemType(String bcItemType) {
		this.bcItemType = bcItemType;
	}

	public String getBcItem() {
		return bcItem;
	}

	public void setBcItem(String bcItem) {
		this.bcItem = bcItem;
	}

	public String getBcUom() {
		return bcUom;
	}

	public void setBcUom(String bcUom) {
		this.bcUom = bcUom;
	}

	public String getBcPcs() {
		return bcPcs;
	}

	public void setBcPcs(String bcPcs) {
		this.bcPcs = bcPcs;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns the live list, not a copy; changing it changes this product and any copy made from
	 * it.
	 */
	public ArrayList<String> getUomList() {
		return uomList;
	}

	/**
	 * Keeps the given reference as is; null makes getUomList return null in place of the empty
	 * default.
	 */
	public void setUomList(ArrayList<String> uomList) {
		this.uomList = uomList;
	}

	public double getUomCnv() {
		return uomCnv;
	}

	public void setUomCnv(double uomCnv) {
		this.uomCnv = uomCnv;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * No check on sign or range: a negative weight is stored as given.
	 */
	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getStockingUomCnv() {
		return stockingUomCnv;
	}

	public void setStockingUomCnv(double stockingUomCnv) {
		this.stockingUomCnv = stockingUomCnv;
	}

	public double getStdWeight() {
		return stdWeight;
	}

	public void setStdWeight(double stdWeight) {
		this.stdWeight = stdWeight;
	}

	public double getCwUnder() {
		return cwUnder;
	}

	public void setCwUnder(double cwUnder) {
		this.cwUnder = cwUnder;
	}

	public double getCwMinWgt() {
		return cwMinWgt;
	}

	public void setCwMinWgt(double cwMinWgt) {
		this.cwMinWgt = cwMinWgt;
	}

	public double getCwOver() {
		return cwOver;
	}

	public void setCwOver(double cwOver) {
		this.cwOver = cwOver;
	}

	public double getCwMaxWgt() {
		return cwMaxWgt;
	}

	/**
	 * Stored independently of cwMinWgt, so nothing here keeps the minimum below the maximum.
	 */
	public void setCwMaxWgt(double cwMaxWgt) {
		this.cwMaxWgt = cwMaxWgt;
	}
}
