/*
 * Holds one customer account as a mutable bean made of name and address groups, terms and pricing
 * fields, amount figures, tax percentages, credit settings, flags and a list of open carts. Each
 * field has its own getter and setter that read or assign it directly, with no validation, copying
 * or cross-field updates, so keeping related values consistent is left to callers. Strings default
 * to empty text and numbers to zero. The flags default to false except creditCheck and
 * sortByTimeStamp, which start true, and openCartList is the one field that starts null.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

public class Account {
	
	/**
	 * Each String field starts as an empty string, so a new account can be read, compared or
	 * concatenated before anything is set. A setter can still store null because none of them
	 * checks its argument.
	 */
	private String status = "";
	private String company = "";
	private String customer = "";
	private String shipto = "";
	private String salesrep = "";
	private String cname = "";
	/**
	 * The address lines, city, state, zip and country are kept as separate fields. No method joins
	 * them or checks that a complete address is present.
	 */
	private String caddress1 = "";
	private String caddress2 = "";
	private String caddress3 = "";
	private String ccity = "";
	private String cstate = "";
	private String czip = "";
	private String ccountry = "";
	/**
	 * This second name and address group is independent of the group above, so setting a field in
	 * one group never copies into or clears the other.
	 */
	private String sname = "";
	private String saddress1 = "";
	private String saddress3 = "";
	private String saddress2 = "";
	private String scity = "";
	private String sstate = "";
	private String szip = "";
	private String scountry = "";
	private String terms = "";
	private String location = "";
	/**
	 * Changing location through its setter leaves originLocation as it was, so any comparison
	 * between the two depends on callers setting both.
	 */
	private String originLocation = "";
	private String priceclass = "";
	private String prcgroup = "";
	private String prcmatix = "";
	private String crcd = "";
	/**
	 * Amount fields are boxed Double values starting at 0.00. Code that unboxes them, for example
	 * by adding one into a primitive double, throws NullPointerException if a caller has set it to
	 * null.
	 */
	private Double curr = 0.00;
	private Double age1 = 0.00;
	private Double age2 = 0.00;
	private Double age3 = 0.00;
	private Double age4 = 0.00;
	/**
	 * baldue is stored as given and is not recomputed from curr, the age fields or future, so
	 * updating any of those leaves it unchanged.
	 */
	private Double baldue = 0.00;
	private Double future = 0.00;
	private String pomn = "";
	private String termsDesc = "";
	private String exclTerms ="";
	private String promoFlag ="";
	private String bestPrice ="";
	private String chrgFrt ="";
	private String chargeHandling = "";
	
	private String phone ="";
	
	/**
	 * taxPercent is independent of the state, county and two local percentages below. No method
	 * sums the parts into it, so a caller that changes one must update the others itself.
	 */
	private Double taxPercent = 0.00;
	
	private Double ordDiscount = 0.00;
	/**
	 * orginOrdDiscount is a separate field from ordDiscount. Setting ordDiscount never touches it,
	 * so it keeps whatever value was last assigned to it directly.
	 */
	private Double orginOrdDiscount = 0.00;
	
	private Double stateTaxPercent = 0.00;
	private Double countyTaxPercent = 0.00;
	private Double loc1taxPercent = 0.00;
	private Double loc2taxPercent = 0.00;

	private String orderGuide = "";
	
	private Double creditLimit = 0.00;
	/**
	 * creditCheck defaults to true, unlike most flags here, so a new account has it set until
	 * setCreditCheck(false) is called.
	 */
	private boolean creditCheck = true;
	
	private Double openOrdAmt = 0.00;
	
	/**
	 * pastDueHoldDays is a boxed Integer starting at 0. Like the Double fields, it accepts null
	 * through its setter and then throws NullPointerException when unboxed.
	 */
	private Integer pastDueHoldDays = 0;
	
	/**
	 * hasShoppingCart is stored separately from openCartList, and setting the list does not update
	 * this flag, so the two can disagree unless callers set both.
	 */
	private boolean hasShoppingCart = false;
	
	private String email = "";
	
	private String docid = "";
	
	private boolean defaultAccount = false;
	
	private String accessId = "";
	
	private String accountType = "";
	
	private String licence = "";
	
	private String county = "";
	
	private String local1 = "";
	
	private String local2 = "";
	
	private String shipVia = "";
	
	/**
	 * Latitude and longitude are kept as text, not numbers. Nothing here parses or range-checks
	 * them, so a caller that needs coordinates must convert and validate the strings.
	 */
	private String latitude = "";
	
	private String longitude = "";
	
	/**
	 * restrictOrderGuide is independent of orderGuide, so an empty orderGuide does not clear it
	 * and setting one never changes the other.
	 */
	private boolean restrictOrderGuide = false;
	
	private boolean createTransfer = false;
	
	private String interLocation ="";
	
	private String newAccountId = "";
	
	private String salesInfo = "";
	
	private String oeMessage = "";
	
	/**
	 * The override fields form a group separate from the two address groups above. No getter falls
	 * back from an empty override to another group, so each getter returns exactly what its own
	 * field holds.
	 */
	private String overrideName = "";
	private String overrideAddr1 = "";
	private String overrideAddr2 = "";
	private String overrideAddr3 = "";
	private String overrideCity = "";
	private String overrideState = "";
	private String overrideZipcode = "";
	private String overrideCountry = "";
	
	/**
	 * The oBillTo fields are a further independent group. Their accessors keep a lowercase letter
	 * after get and set, as in getoBillToName, and JavaBeans introspection derives the property
	 * name oBillToName from that, so renaming an accessor changes the property name any bean-based
	 * mapping sees.
	 */
	private String oBillToName = "";
	private String oBillToAddr1 = "";
	private String oBillToAddr2 = "";
	private String oBillToAddr3 = "";
	private String oBillToCity = "";
	private String oBillToState = "";
	private String oBillToZipcode = "";
	private String oBillToCountry = "";
	private String oBillToPhone = "";
	private String oBillToEmail = "";
	private String oBillToTaxId = "";
	private String oBillToLatitude = "";
	private String oBillToLongitude = "";
	
	/**
	 * openCartList is the only field that starts as null rather than with a default value, so
	 * callers must check for null before iterating it.
	 */
	private ArrayList<OpenCart> openCartList = null;
	
	/**
	 * sortByTimeStamp also starts true, so isSortByTimeStamp returns true on a new account until
	 * the flag is cleared.
	 */
	private boolean sortByTimeStamp = true;

	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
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
	public String getSalesrep() {
		return salesrep;
	}
	public void setSalesrep(String salesrep) {
		this.salesrep = salesrep;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCaddress1() {
		return caddress1;
	}
	public void setCaddress1(String caddress1) {
		this.caddress1 = caddress1;
	}
	public String getCaddress2() {
		return caddress2;
	}
	public void setCaddress2(String caddress2) {
		this.caddress2 = caddress2;
	}
	public String getCaddress3() {
		return caddress3;
	}
	public void setCaddress3(String caddress3) {
		this.caddress3 = caddress3;
	}
	public String getCcity() {
		return ccity;
	}
	public void setCcity(String ccity) {
		this.ccity = ccity;
	}
	public String getCstate() {
		return cstate;
	}
	public void setCstate(String cstate) {
		this.cstate = cstate;
	}
	public String getCzip() {
		return czip;
	}
	public void setCzip(String czip) {
		this.czip = czip;
	}
	public String getCcountry() {
		return ccountry;
	}
	public void setCcountry(String ccountry) {
		this.ccountry = ccountry;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getSaddress1() {
		return saddress1;
	}
	public void setSaddress1(String saddress1) {
		this.saddress1 = saddress1;
	}
	public String getSaddress3() {
		return saddress3;
	}
	public void setSaddress3(String saddress3) {
		this.saddress3 = saddress3;
	}
	public String getSaddress2() {
		return saddress2;
	}
	public void setSaddress2(String saddress2) {
		this.saddress2 = saddress2;
	}
	public String getScity() {
		return scity;
	}
	public void setScity(String scity) {
		this.scity = scity;
	}
	public String getSstate() {
		return sstate;
	}
	public void setSstate(String sstate) {
		this.sstate = sstate;
	}
	public String getSzip() {
		return szip;
	}
	public void setSzip(String szip) {
		this.szip = szip;
	}
	public String getScountry() {
		return scountry;
	}
	public void setScountry(String scountry) {
		this.scountry = scountry;
	}
	public String getTerms() {
		return terms;
	}
	public void setTerms(String terms) {
		this.terms = terms;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getPriceclass() {
		return priceclass;
	}
	public void setPriceclass(String priceclass) {
		this.priceclass = priceclass;
	}
	public String getPrcgroup() {
		return prcgroup;
	}
	public void setPrcgroup(String prcgroup) {
		this.prcgroup = prcgroup;
	}
	public String getPrcmatix() {
		return prcmatix;
	}
	public void setPrcmatix(String prcmatix) {
		this.prcmatix = prcmatix;
	}
	public String getCrcd() {
		return crcd;
	}
	public void setCrcd(String crcd) {
		this.crcd = crcd;
	}
	public Double getCurr() {
		return curr;
	}
	public void setCurr(Double curr) {
		this.curr = curr;
	}
	
	public Double getAge1() {
		return age1;
	}
	public void setAge1(Double age1) {
		this.age1 = age1;
	}
	public Double getAge2() {
		return age2;
	}
	public void setAge2(Double age2) {
		this.age2 = age2;
	}
	public Double getAge3() {
		return age3;
	}
	public void setAge3(Double age3) {
		this.age3 = age3;
	}
	public Double getAge4() {
		return age4;
	}
	public void setAge4(Double age4) {
		this.age4 = age4;
	}
	public Double getBaldue() {
		return baldue;
	}
	public void setBaldue(Double baldue) {
		this.baldue = baldue;
	}
	public Double getFuture() {
		return future;
	}
	public void setFuture(Double future) {
		this.future = future;
	}
	public String getPomn() {
		return pomn;
	}
	public void setPomn(String pomn) {
		this.pomn = pomn;
	}
	public String getTermsDesc() {
		return termsDesc;
	}
	public void setTermsDesc(String termsDesc) {
		this.termsDesc = termsDesc;
	}
	public String getExclTerms() {
		return exclTerms;
	}
	public void setExclTerms(String exclTerms) {
		this.exclTerms = exclTerms;
	}
	public String getPromoFlag() {
		return promoFlag;
	}
	public void setPromoFlag(String promoFlag) {
		this.promoFlag = promoFlag;
	}
	public String getBestPrice() {
		return bestPrice;
	}
	public void setBestPrice(String bestPrice) {
		this.bestPrice = bestPrice;
	}
	public String getChrgFrt() {
		return chrgFrt;
	}
	public void setChrgFrt(String chrgFrt) {
		this.chrgFrt = chrgFrt;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Double getTaxPercent() {
		return taxPercent;
	}
	public void setTaxPercent(Double taxPercent) {
		this.taxPercent = taxPercent;
	}
	public String getOverrideName() {
		return overrideName;
	}
	public void setOverrideName(String overrideName) {
		this.overrideName = overrideName;
	}
	public String getOverrideAddr1() {
		return overrideAddr1;
	}
	public void setOverrideAddr1(String overrideAddr1) {
		this.overrideAddr1 = overrideAddr1;
	}
	public String getOverrideAddr2() {
		return overrideAddr2;
	}
	public void setOverrideAddr2(String overrideAddr2) {
		this.overrideAddr2 = overrideAddr2;
	}
	public String getOverrideAddr3() {
		return overrideAddr3;
	}
	public void setOverrideAddr3(String overrideAddr3) {
		this.overrideAddr3 = overrideAddr3;
	}
	public String getOverrideCity() {
		return overrideCity;
	}
	public void setOverrideCity(String overrideCity) {
		this.overrideCity = overrideCity;
	}
	public String getOverrideState() {
		return overrideState;
	}
	public void setOverrideState(String overrideState) {
		this.overrideState = overrideState;
	}
	public String getOverrideZipcode() {
		return overrideZipcode;
	}
	public void setOverrideZipcode(String overrideZipcode) {
		this.overrideZipcode = overrideZipcode;
	}
	public String getOverrideCountry() {
		return overrideCountry;
	}
	public void setOverrideCountry(String overrideCountry) {
		this.overrideCountry = overrideCountry;
	}
	public String getOriginLocation() {
		return originLocation;
	}
	public void setOriginLocation(String originLocation) {
		this.originLocation = originLocation;
	}
	public Double getOrdDiscount() {
		return ordDiscount;
	}
	public void setOrdDiscount(Double ordDiscount) {
		this.ordDiscount = ordDiscount;
	}
	public Double getStateTaxPercent() {
		return stateTaxPercent;
	}
	public void setStateTaxPercent(Double stateTaxPercent) {
		this.stateTaxPercent = stateTaxPercent;
	}
	public Double getCountyTaxPercent() {
		return countyTaxPercent;
	}
	public void setCountyTaxPercent(Double countyTaxPercent) {
		this.countyTaxPercent = countyTaxPercent;
	}
	public Double getLoc1taxPercent() {
		return loc1taxPercent;
	}
	public void setLoc1taxPercent(Double loc1taxPercent) {
		this.loc1taxPercent = loc1taxPercent;
	}
	public Double getLoc2taxPercent() {
		return loc2taxPercent;
	}
	public void setLoc2taxPercent(Double loc2taxPercent) {
		this.loc2taxPercent = loc2taxPercent;
	}
	public String getOrderGuide() {
		return orderGuide;
	}
	public void setOrderGuide(String orderGuide) {
		this.orderGuide = orderGuide;
	}
	public Double getCreditLimit() {
		return creditLimit;
	}
	public void setCreditLimit(Double creditLimit) {
		this.creditLimit = creditLimit;
	}
	public boolean isCreditCheck() {
		return creditCheck;
	}
	public void setCreditCheck(boolean creditCheck) {
		this.creditCheck = creditCheck;
	}
	public Double getOpenOrdAmt() {
		return openOrdAmt;
	}
	public void setOpenOrdAmt(Double openOrdAmt) {
		this.openOrdAmt = openOrdAmt;
	}
	
	
	/**
	 * Boolean fields use is-prefixed getters, so under JavaBeans conventions this getter exposes a
	 * property named hasShoppingCart.
	 */
	public boolean isHasShoppingCart() {
		return hasShoppingCart;
	}
	public void setHasShoppingCart(boolean hasShoppingCart) {
		this.hasShoppingCart = hasShoppingCart;
	}
	public String getDocid() {
		return docid;
	}
	public void setDocid(String docid) {
		this.docid = docid;
	}
	public String getoBillToName() {
		return oBillToName;
	}
	public void setoBillToName(String oBillToName) {
		this.oBillToName = oBillToName;
	}
	
	public String getoBillToAddr1() {
		return oBillToAddr1;
	}
	public void setoBillToAddr1(String oBillToAddr1) {
		this.oBillToAddr1 = oBillToAddr1;
	}
	public String getoBillToAddr2() {
		return oBillToAddr2;
	}
	public void setoBillToAddr2(String oBillToAddr2) {
		this.oBillToAddr2 = oBillToAddr2;
	}
	public String getoBillToAddr3() {
		return oBillToAddr3;
	}
	public void setoBillToAddr3(String oBillToAddr3) {
		this.oBillToAddr3 = oBillToAddr3;
	}
	public String getoBillToCity() {
		return oBillToCity;
	}
	public void setoBillToCity(String oBillToCity) {
		this.oBillToCity = oBillToCity;
	}
	
	public String getoBillToState() {
		return oBillToState;
	}
	public void setoBillToState(String oBillToState) {
		this.oBillToState = oBillToState;
	}
	public String getoBillToZipcode() {
		return oBillToZipcode;
	}
	public void setoBillToZipcode(String oBillToZipcode) {
		this.oBillToZipcode = oBillToZipcode;
	}
	public String getoBillToCountry() {
		return oBillToCountry;
	}
	public void setoBillToCountry(String oBillToCountry) {
		this.oBillToCountry = oBillToCountry;
	}
	public String getoBillToPhone() {
		return oBillToPhone;
	}
	public void setoBillToPhone(String oBillToPhone) {
		this.oBillToPhone = oBillToPhone;
	}
	public String getoBillToEmail() {
		return oBillToEmail;
	}
	public void setoBillToEmail(String oBillToEmail) {
		this.oBillToEmail = oBillToEmail;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Double getOrginOrdDiscount() {
		return orginOrdDiscount;
	}
	public void setOrginOrdDiscount(Double orginOrdDiscount) {
		this.orginOrdDiscount = orginOrdDiscount;
	}
	public String getoBillToTaxId() {
		return oBillToTaxId;
	}
	public void setoBillToTaxId(String oBillToTaxId) {
		this.oBillToTaxId = oBillToTaxId;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getAccessId() {
		return accessId;
	}
	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}
	public String getShipVia() {
		return shipVia;
	}
	public void setShipVia(String shipVia) {
		this.shipVia = shipVia;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getoBillToLatitude() {
		return oBillToLatitude;
	}
	public void setoBillToLatitude(String oBillToLatitude) {
		this.oBillToLatitude = oBillToLatitude;
	}
	public String getoBillToLongitude() {
		return oBillToLongitude;
	}
	public void setoBillToLongitude(String oBillToLongitude) {
		this.oBillToLongitude = oBillToLongitude;
	}
	public boolean isRestrictOrderGuide() {
		return restrictOrderGuide;
	}
	public void setRestrictOrderGuide(boolean restrictOrderGuide) {
		this.restrictOrderGuide = restrictOrderGuide;
	}
	public boolean isCreateTransfer() {
		return createTransfer;
	}
	public void setCreateTransfer(boolean createTransfer) {
		this.createTransfer = createTransfer;
	}
	public String getNewAccountId() {
		return newAccountId;
	}
	public void setNewAccountId(String newAccountId) {
		this.newAccountId = newAccountId;
	}
	public String getChargeHandling() {
		return chargeHandling;
	}
	public void setChargeHandling(String chargeHandling) {
		this.chargeHandling = chargeHandling;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getLocal1() {
		return local1;
	}
	public void setLocal1(String local1) {
		this.local1 = local1;
	}
	public String getLocal2() {
		return local2;
	}
	public void setLocal2(String local2) {
		this.local2 = local2;
	}
	public boolean isDefaultAccount() {
		return defaultAccount;
	}
	public void setDefaultAccount(boolean defaultAccount) {
		this.defaultAccount = defaultAccount;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getInterLocation() {
		return interLocation;
	}
	public void setInterLocation(String interLocation) {
		this.interLocation = interLocation;
	}
	public String getSalesInfo() {
		return salesInfo;
	}
	public void setSalesInfo(String salesInfo) {
		this.salesInfo = salesInfo;
	}
	public String getOeMessage() {
		return oeMessage;
	}
	public void setOeMessage(String oeMessage) {
		this.oeMessage = oeMessage;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * account and in any other holder of the same list.
	 */
	public ArrayList<OpenCart> getOpenCartList() {
		return openCartList;
	}
	/**
	 * Stores the caller's list by reference without copying, so later changes made through the
	 * caller's reference are seen here. Passing null restores the initial state.
	 */
	public void setOpenCartList(ArrayList<OpenCart> openCartList) {
		this.openCartList = openCartList;
	}
	public Integer getPastDueHoldDays() {
		return pastDueHoldDays;
	}
	public void setPastDueHoldDays(Integer pastDueHoldDays) {
		this.pastDueHoldDays = pastDueHoldDays;
	}
	public boolean isSortByTimeStamp() {
		return sortByTimeStamp;
	}
	public void setSortByTimeStamp(boolean sortByTimeStamp) {
		this.sortByTimeStamp = sortByTimeStamp;
	}
	
}
