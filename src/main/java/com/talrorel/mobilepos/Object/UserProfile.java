/*
 * Holds the logged-in user's identity, permission switches, display settings and linked data:
 * sales reps, company, warehouse, reason codes, store and last account. Permissions are primitive
 * booleans, so any flag never set reads false. Nested objects and lists start as fresh empty
 * instances, so callers can read through them without null checks; lastEntity is the one nested
 * field left null. The class has getters only.
 */
package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * The logged-in user as sent at login (key userInfo). lastEntity stays null when the user has none.
 */
public class UserProfile {
	private String company = "";
	private String userId = "";
	private String userType = "";
	private String email = "";
	private String name = "";
	private boolean allowPriceOverride;
	private boolean displayGrossProfit;
	private boolean authorizedToArInq;
	private String dftAccount = "";
	private boolean allowDiscountOverride;
	/**
	 * Kept as text, not a number, so a caller must parse it before using it in price arithmetic.
	 */
	private String priceMarkup = "";
	private boolean allowReturns;
	private boolean hidePricing;
	/**
	 * A string, not a boolean like the switches around it, so callers compare its text.
	 */
	private String displayInventory = "";
	private boolean useCrm;
	private String primaryRep = "";
	private ArrayList<SalesRep> linkedReps = new ArrayList<SalesRep>();
	private CompanyInfo companyInfo = new CompanyInfo();
	private Warehouse warehouse = new Warehouse();
	private ArrayList<String> reasonCodeList = new ArrayList<String>();
	private StoreInfo storeInfo = new StoreInfo();
	/**
	 * Callers must check for null before reading its company, customer or ship-to.
	 */
	private LastEntity lastEntity;
	/**
	 * Primitive int, so 0 when never set.
	 */
	private int employeeNumber;
	private boolean allowPasswordUpdate;
	private boolean changeAccounts;

	public String getCompany() {
		return company;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public boolean isAllowPriceOverride() {
		return allowPriceOverride;
	}

	public boolean isDisplayGrossProfit() {
		return displayGrossProfit;
	}

	public boolean isAuthorizedToArInq() {
		return authorizedToArInq;
	}

	public String getDftAccount() {
		return dftAccount;
	}

	public boolean isAllowDiscountOverride() {
		return allowDiscountOverride;
	}

	public String getPriceMarkup() {
		return priceMarkup;
	}

	public boolean isAllowReturns() {
		return allowReturns;
	}

	public boolean isHidePricing() {
		return hidePricing;
	}

	public String getDisplayInventory() {
		return displayInventory;
	}

	public boolean isUseCrm() {
		return useCrm;
	}

	public String getPrimaryRep() {
		return primaryRep;
	}

	/**
	 * Returns the live list, not a copy; changes through it change this profile.
	 */
	public ArrayList<SalesRep> getLinkedReps() {
		return linkedReps;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public ArrayList<String> getReasonCodeList() {
		return reasonCodeList;
	}

	public StoreInfo getStoreInfo() {
		return storeInfo;
	}

	public LastEntity getLastEntity() {
		return lastEntity;
	}

	public int getEmployeeNumber() {
		return employeeNumber;
	}

	public boolean isAllowPasswordUpdate() {
		return allowPasswordUpdate;
	}

	public boolean isChangeAccounts() {
		return changeAccounts;
	}
}
