/*
 * Keeps the POS app's session, user, device, printer, sync and GPS settings in one Android
 * SharedPreferences file and hands them out through getter and setter pairs. Most getters read the
 * stored value on every call, copy it into a matching field and return it, so the fields only
 * mirror the file and the file holds the real state. Setters update the field and write the key
 * with a synchronous commit. Company info, warehouse, accounts, app preference, payment types,
 * version info, ship method and GPS location are saved as Gson JSON strings and parsed again on
 * every read. setUserInfo is the login step that fills most user keys in one pass and reports
 * whether a different user was signed in before, while the quantity and price formats are built
 * lazily and kept in static fields.
 */
package com.talrorel.mobilepos.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talrorel.mobilepos.Object.Account;
import com.talrorel.mobilepos.Object.AppPreference;
import com.talrorel.mobilepos.Object.AppVersionInfo;
import com.talrorel.mobilepos.Object.CompanyInfo;
import com.talrorel.mobilepos.Object.LastEntity;
import com.talrorel.mobilepos.Object.PaymentType;
import com.talrorel.mobilepos.Object.SalesRep;
import com.talrorel.mobilepos.Object.ShipVia;
import com.talrorel.mobilepos.Object.StoreInfo;
import com.talrorel.mobilepos.Object.UserProfile;
import com.talrorel.mobilepos.Object.Warehouse;
import com.talrorel.mobilepos.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens the same preference file in its constructor, so two instances see the same
 * stored values but keep separate mirror fields; only the three DecimalFormat fields are static
 * and shared across instances.
 */
public class MyPreferences {

    /**
     * Key under which getRegId looks up the registration id; it is public, so other classes can
     * use the same key string.
     */
    static public final String PROPERTY_REG_ID = "registration_id";
    /**
     * Cached format for extended amounts with a fixed two decimals; static and built on first use
     * by getPriceExtFormat.
     */
    private static DecimalFormat priceExtFormat;
    /**
     * Price and quantity formats take their decimal counts from the stored app preference at the
     * moment they are first built.
     */
    private static DecimalFormat priceFormat;
    private static DecimalFormat qtyFormat;
    /**
     * Filled from boolean resources in the constructor rather than from the store; isDebugMode
     * returns debugMode directly.
     */
    private boolean allowMultipleUom;
    private boolean debugMode;
    /**
     * Handle to the app-private file that every getter and setter in this class reads or writes.
     */
    private SharedPreferences mySharedPreferences;
    private String serviceUrl;
    private String sessionId;
    /**
     * The initial values of these flags only last until the matching getter runs, which replaces
     * them with the stored value or with that getter's own default.
     */
    private boolean allowPriceOverride = false;
    private boolean displayGrossProfit = false;
    private boolean authorizedToArInq = false;
    private boolean allowDiscountOverride = false;
    private boolean allowReturn = false;
    private boolean useCrm = false;
    private boolean groupItems = true;
    private boolean drillCategory = false;
    private boolean loggedOut = false;
    private boolean userPriceOverride = false;
    private boolean userDisplayGP = false;
    private boolean askSignature = false;
    private boolean askCRSignature = false;
    private boolean scanAutoUpdate = true;
    private boolean autoPrintReceipt = false;
    private boolean phoneDevice = false;
    private boolean allowKDCScanner = false;
    private boolean hidePricing = false;
    private boolean requireSignautre = true;
    private String userId;
    private String password;
    private String userType;
    private String name;
    private String email;
    private String primaryRep;
    private String previousUserId;
    private String priceMarkup;
    private String scanProduct;
    private String truckCode;
    private String company;
    private String customerId;
    private String shiptoId;
    private String department;
    private String accountDocid;
    private String lastAppVersionCheck;
    private String taxAmount;
    private String returnTaxAmount;
    private String quickOrderTimeStamp;
    /**
     * Holds the rep numbers joined with ' OR ', as built by setUserInfo.
     */
    private String salesReps;

    private String regId;
    private String defaultAccount;
    private String printerMacAddress;
    private String printerPortName;
    private String posPrinterMacAddress;
    private String posPrinterPortName;
    private String mobilePrinterMacAddress;
    private String mobilePrinterPortName;
    private String mobilePrinterModelName;
    private String routeDate;
    private String todayDate;
    private String accountSeq;
    private String truck;
    private String truckName;
    private String screenSize;
    private String displayInventory;
    private String displayInventoryOriginal;

    private String dataSyncWarningTimeStamp;
    private String dataSyncWarningTimeStamp2;
    /**
     * Mirror of the last location parsed or saved; the stored copy is JSON under the key
     * GPSlocation.
     */
    private Location lastGPSLocation;
    private String noOrderReason;
    private String route;
    private String truckLocation;
    private int daysKeepHistory;
    private long lastGPSRecordUTCTime;
    private String gpsLogTimeInterval;
    private boolean currentlyTracking;
    private boolean firstTimeLoadApp;
    private String todayRoute;
    private String handlingCharge;
    private String freightCharge;
    /**
     * Last object parsed or saved by the matching accessor; each getter replaces it with a freshly
     * parsed object.
     */
    private CompanyInfo companyInfo = null;
    private Warehouse warehouse = null;
    private String formDesc;
    private String formId;
    private int revisionId;
    private String QRInformation;
    private boolean userAuthenticated;
    /**
     * Written by setAccount(Account), setAccountForDefaultStore and both of their getters, so it
     * holds whichever of those ran last.
     */
    private Account account = null;
    private LastEntity lastEntity = null;
    private int intervalInSeconds;

    /**
     * Seeds the mirror fields with empty or placeholder text, then opens the store; the seeds are
     * never written to the file, and getters with a different default (routeDate gives '',
     * scanProduct gives 'Both') replace them on first call.
     */
    public MyPreferences(Context context) {
        serviceUrl = "";
        sessionId = "";
        userId = "";
        userType = "";
        name = "";
        email = "";
        primaryRep = "";
        previousUserId = "";
        priceMarkup = "";
        scanProduct = "Item";
        truckCode = "";
        company = "";
        customerId = "";
        shiptoId = "";
        department = "";
        accountDocid = "";
        lastAppVersionCheck = "";
        taxAmount = "";
        returnTaxAmount = "";
        quickOrderTimeStamp = "";
        salesReps = "";
        password = "";
        regId = "";
        defaultAccount = "";
        printerMacAddress = "";
        printerPortName = "";
        posPrinterMacAddress = "";
        posPrinterPortName = "";
        mobilePrinterMacAddress = "";
        mobilePrinterPortName = "";
        mobilePrinterModelName = "";
        routeDate = "0";
        todayDate = "";
        accountSeq = "Account No";
        truck = "";
        truckName = "";
        screenSize = "";
        displayInventory = "";
        displayInventoryOriginal = "";
        dataSyncWarningTimeStamp = "";
        dataSyncWarningTimeStamp2 = "";
        noOrderReason = "";
        route = "";
        truckLocation = "";
        daysKeepHistory = 0;
        gpsLogTimeInterval = "";
        lastGPSRecordUTCTime = 0;
        formDesc = "";
        formId = "";
        QRInformation = "";

        // MODE_PRIVATE limits the file to this app; the file name must stay the same for
        // previously saved values to be found.
        mySharedPreferences = context.getSharedPreferences("S2kSharedPrefs",
                Context.MODE_PRIVATE);
        // Read once from resources, so these two values follow the app's resource set and cannot
        // be changed through this class at runtime.
        allowMultipleUom = context.getResources().getBoolean(R.bool.MultipleUOM);
        debugMode = context.getResources().getBoolean(R.bool.DebugMode);
    }

    /**
     * Returns '' until setServiceUrl has saved a value.
     */
    public String getServiceUrl() {
        serviceUrl = mySharedPreferences.getString("serviceUrl", "");
        return serviceUrl;
    }

    /**
     * commit writes to disk before returning, so a later read from any instance sees the new URL.
     */
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("serviceUrl", serviceUrl);
        editor.commit();
    }

    /**
     * Returns '' when no session has been saved.
     */
    public String getSessionId() {
        sessionId = mySharedPreferences.getString("sessionId", "");
        return sessionId;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("sessionId", sessionId);
        editor.commit();
    }

    /**
     * Copies the login profile into the mirror fields and the store, then returns true only when a
     * non-blank previous user id exists and differs, after trimming, from the new one. Example:
     * stored 'A1' and new 'B2' give true; stored '' on first login gives false; stored 'A1 ' and
     * new 'A1' give false.
     */
    public boolean setUserInfo(UserProfile userProfile) {

        company = userProfile.getCompany();
        userId = userProfile.getUserId();
        userType = userProfile.getUserType();
        email = userProfile.getEmail();
        name = userProfile.getName();
        allowPriceOverride = userProfile.isAllowPriceOverride();
        displayGrossProfit = userProfile.isDisplayGrossProfit();
        authorizedToArInq = userProfile.isAuthorizedToArInq();
        defaultAccount = userProfile.getDftAccount();
        allowDiscountOverride = userProfile.isAllowDiscountOverride();
        priceMarkup = userProfile.getPriceMarkup();
        allowReturn = userProfile.isAllowReturns();
        hidePricing = userProfile.isHidePricing();
        displayInventory = userProfile.getDisplayInventory();
        // Both keys get the login value; setDisplayInventory later changes only displayInventory,
        // so displayInventoryOriginal keeps what the profile sent.
        displayInventoryOriginal = userProfile.getDisplayInventory();
        useCrm = userProfile.isUseCrm();
        primaryRep = userProfile.getPrimaryRep();

        // getPreviousUserId reads the store, which still holds the earlier login because the new
        // id is only put below; writing previousUserId before this check would make the user be
        // compared with itself.
        boolean needClearData = false;
        if (!getPreviousUserId().trim().equals("") && !getPreviousUserId()
                .trim().equals(userId.trim())) {
            needClearData = true;
        }

        // From here on the new user counts as the previous user for the next login.
        previousUserId = userId;

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        editor.putString("company", company);
        editor.putString("userId", userId);
        editor.putString("previousUserId", previousUserId);
        editor.putString("userType", userType);
        editor.putString("email", email);
        editor.putString("name", name);
        editor.putBoolean("allowPriceOverride", allowPriceOverride);
        editor.putBoolean("displayGrossProfit", displayGrossProfit);
        editor.putBoolean("authorizedToArInq", authorizedToArInq);
        // The same two permissions are also saved under userPriceOverride and userDisplayGP, which
        // isUserPriceOverride and isUserDisplayGP read; at login each pair starts out equal.
        editor.putBoolean("userPriceOverride", allowPriceOverride);
        editor.putBoolean("userDisplayGP", displayGrossProfit);
        editor.putString("defaultAccount", defaultAccount);
        editor.putBoolean("allowDiscountOverride", allowDiscountOverride);
        editor.putString("priceMarkup", priceMarkup);
        editor.putBoolean("allowReturn", allowReturn);
        editor.putBoolean("hidePricing", hidePricing);
        editor.putString("displayInventory", displayInventory);
        editor.putString("displayInventoryOriginal", displayInventoryOriginal);
        editor.putBoolean("useCrm", useCrm);
        editor.putString("primaryRep", primaryRep);
        // Writes whatever QRInformation this instance currently holds; the profile supplies no
        // value for it here.
        editor.putString("QRInfo",QRInformation);

        // Rebuilds the rep filter from scratch: each linked rep number is zero-padded to five
        // digits and joined with ' OR '. Example: reps 12 and 345 give '00012 OR 00345'; a longer
        // number such as 123456 is kept whole; no linked reps give ''.
        salesReps = "";
        for (SalesRep rep : userProfile.getLinkedReps()) {
            if (salesReps.trim().equals("")) {
                salesReps += String.format("%05d", rep.getSalesrep());
            } else {
                salesReps += " OR " + String.format("%05d", rep.getSalesrep());
            }
        }
        editor.putString("salesReps", salesReps);

        // The remaining objects are stored as Gson JSON; a null object is written as the text
        // null, which the matching getters parse back to null.
        companyInfo = userProfile.getCompanyInfo();
        Gson gson = new Gson();
        String companyInfoJson = gson.toJson(userProfile.getCompanyInfo());
        editor.putString("companyInfo", companyInfoJson);
        // Commits happen after company info, after warehouse and at the end; each commit saves
        // everything put since the one before.
        editor.commit();

        warehouse = userProfile.getWarehouse();
        String warehouseJson = gson.toJson(userProfile.getWarehouse());
        editor.putString("warehouse", warehouseJson);
        editor.commit();

        // The reason-code list is kept only as raw JSON text, both in the field and in the store.
        noOrderReason = gson.toJson(userProfile.getReasonCodeList());
        editor.putString("noOrderReason", noOrderReason);
        editor.putString("storeInfo", gson.toJson(userProfile.getStoreInfo()));
        editor.putString("lastEntity", gson.toJson(userProfile.getLastEntity()));
        // Employee number, the password-update flag and the change-accounts flag are written only
        // here; their getters have no matching setters in this class.
        editor.putInt("employeeNumber", userProfile.getEmployeeNumber());
        editor.putBoolean("allowPasswordUpdate", userProfile.isAllowPasswordUpdate());
        editor.putBoolean("changeAccounts", userProfile.isChangeAccounts());

        editor.commit();
        return needClearData;
    }

    /**
     * Parses the saved JSON on every call; with nothing saved the default '{}' yields an object
     * with no fields filled, while a stored null from setUserInfo yields null.
     */
    public StoreInfo getStoreInfo() {
        Gson gson = new Gson();
        String json = mySharedPreferences.getString("storeInfo", "{}");
        StoreInfo obj = gson.fromJson(json, StoreInfo.class);
        return obj;
    }

    /**
     * Defaults to false until a login saves the flag.
     */
    public boolean isUseCrm() {
        useCrm = mySharedPreferences.getBoolean("useCrm", false);
        return useCrm;
    }

    public boolean isHidePricing() {
        hidePricing = mySharedPreferences.getBoolean("hidePricing", false);
        return hidePricing;
    }

    /**
     * Blank or whitespace-only values fall back to 'A', the same value used when the key is
     * missing. Example: a stored '  ' returns 'A'.
     */
    public String getDisplayInventory() {
        displayInventory = mySharedPreferences.getString("displayInventory", "A");
        if (displayInventory.trim().equalsIgnoreCase("")) {
            displayInventory = "A";
        }
        return displayInventory;
    }

    /**
     * Changes only the working value; the login value stays under displayInventoryOriginal.
     */
    public void setDisplayInventory(String displayInventory) {
        this.displayInventory = displayInventory;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("displayInventory", displayInventory);
        editor.commit();
    }

    /**
     * Same blank-to-'A' rule as getDisplayInventory, applied to the value saved at login.
     */
    public String getDisplayInventoryOriginal() {
        displayInventoryOriginal = mySharedPreferences.getString("displayInventoryOriginal", "A");
        if (displayInventoryOriginal.trim().equalsIgnoreCase("")) {
            displayInventoryOriginal = "A";
        }
        return displayInventoryOriginal;
    }

    public boolean isAllowDiscountOverride() {
        allowDiscountOverride = mySharedPreferences.getBoolean("allowDiscountOverride", false);
        return allowDiscountOverride;
    }

    /**
     * Returns '0' when never saved; the value stays text and is not parsed here.
     */
    public String getPriceMarkup() {
        priceMarkup = mySharedPreferences.getString("priceMarkup", "0");
        return priceMarkup;
    }

    /**
     * Re-parsed on every call, so each caller gets a new object; edits to it are not saved unless
     * setUserInfo stores a profile again.
     */
    public CompanyInfo getCompanyInfo() {
        Gson gson = new Gson();
        String esjson = mySharedPreferences.getString("companyInfo", "{}");
        CompanyInfo obj = gson.fromJson(esjson, CompanyInfo.class);
        companyInfo = obj;

        return companyInfo;
    }

    /**
     * Same scheme as getCompanyInfo: '{}' when nothing is saved, and a stored null parses to null.
     */
    public Warehouse getWarehouse() {
        Gson gson = new Gson();
        String esjson = mySharedPreferences.getString("warehouse", "{}");
        Warehouse obj = gson.fromJson(esjson, Warehouse.class);
        warehouse = obj;

        return warehouse;
    }

    /**
     * Returns '' before any login has been saved.
     */
    public String getUserId() {
        userId = mySharedPreferences.getString("userId", "");
        return userId;
    }

    public String getUserType() {
        userType = mySharedPreferences.getString("userType", "");
        return userType;
    }

    public String getName() {
        name = mySharedPreferences.getString("name", "");

        return name;
    }

    public String getEmail() {
        email = mySharedPreferences.getString("email", "");

        return email;
    }

    public String getPrimaryRep() {
        primaryRep = mySharedPreferences.getString("primaryRep", "");

        return primaryRep;
    }

    /**
     * Holds the id saved by the last setUserInfo call; setUserInfo reads it before replacing it.
     */
    public String getPreviousUserId() {
        previousUserId = mySharedPreferences.getString("previousUserId", "");
        return previousUserId;
    }

    public boolean isAllowPriceOverride() {
        allowPriceOverride = mySharedPreferences.getBoolean("allowPriceOverride", false);
        return allowPriceOverride;
    }

    public boolean isDisplayGrossProfit() {
        displayGrossProfit = mySharedPreferences.getBoolean("displayGrossProfit", false);
        return displayGrossProfit;
    }

    /**
     * The company key is written both by setUserInfo and by setAccount(String, ...), so it holds
     * whichever ran last.
     */
    public String getCompany() {
        company = mySharedPreferences.getString("company", "");
        return company;
    }

    public String getCustomerId() {
        customerId = mySharedPreferences.getString("customerId", "");
        return customerId;
    }

    public String getShiptoId() {
        shiptoId = mySharedPreferences.getString("shiptoId", "");
        return shiptoId;
    }

    /**
     * Returns '0' when no account has been chosen.
     */
    public String getAccountDocid() {
        accountDocid = mySharedPreferences.getString("accountDocid", "0");
        return accountDocid;
    }

    public boolean isAllowPasswordUpdate() {
        boolean allowPasswordUpdate = false;
        allowPasswordUpdate = mySharedPreferences.getBoolean("allowPasswordUpdate", false);
        return allowPasswordUpdate;
    }

    /**
     * Defaults to true when unset, unlike the other login flags in this class.
     */
    public boolean isChangeAccounts() {
        boolean changeAccounts = true;
        changeAccounts = mySharedPreferences.getBoolean("changeAccounts", true);
        return changeAccounts;
    }

    /**
     * Saves the selected account's four identifiers in one commit; this also overwrites company,
     * the key setUserInfo fills from the profile.
     */
    public void setAccount(String company, String customerId,
                           String shiptoId, String accountDocid) {
        this.company = company;
        this.customerId = customerId;
        this.shiptoId = shiptoId;
        this.accountDocid = accountDocid;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("company", company);
        editor.putString("customerId", customerId);
        editor.putString("shiptoId", shiptoId);
        editor.putString("accountDocid", accountDocid);
        editor.commit();
    }

    public String getDepartment() {
        department = mySharedPreferences.getString("department", "");
        return department;
    }

    public void setDepartment(String department) {

        this.department = department;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("department", department);
        editor.commit();
    }

    /**
     * Reads the copy saved at login under userPriceOverride, kept apart from allowPriceOverride.
     */
    public boolean isUserPriceOverride() {
        userPriceOverride = mySharedPreferences.getBoolean("userPriceOverride", false);
        return userPriceOverride;
    }

    public boolean isUserDisplayGP() {
        userDisplayGP = mySharedPreferences.getBoolean("userDisplayGP", false);
        return userDisplayGP;
    }

    /**
     * Defaults to 15 days; this key is separate from historyKeepDays, whose getter defaults to 30,
     * and this class has no setter for it.
     */
    public int getDaysKeepHistory() {
        daysKeepHistory = mySharedPreferences.getInt("daysKeepHistory", 15);
        return daysKeepHistory;
    }

    public boolean isAskSignature() {
        askSignature = mySharedPreferences.getBoolean("askSignature", false);
        return askSignature;
    }

    public boolean isAskCRSignature() {
        askCRSignature = mySharedPreferences.getBoolean("askCRSignature", false);
        return askCRSignature;
    }

    public boolean isAuthorizedToArInq() {
        authorizedToArInq = mySharedPreferences.getBoolean("authorizedToArInq", false);
        return authorizedToArInq;
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isGroupItems() {
        groupItems = mySharedPreferences.getBoolean("groupItems", true);
        return groupItems;
    }

    public boolean isDrillCategory() {
        drillCategory = mySharedPreferences.getBoolean("drillCategory", false);
        return drillCategory;
    }

    /**
     * Returns 'Both' when unset, not the constructor's 'Item'.
     */
    public String getScanProduct() {
        scanProduct = mySharedPreferences.getString("scanProduct", "Both");
        return scanProduct;
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isScanAutoUpdate() {
        scanAutoUpdate = mySharedPreferences.getBoolean("scanAutoUpdate", true);
        return scanAutoUpdate;
    }

    public boolean isAutoPrintReceipt() {
        autoPrintReceipt = mySharedPreferences.getBoolean("autoPrintReceipt", false);
        return autoPrintReceipt;
    }


    /**
     * Key lastAppVersionCheck is separate from versionCheckDate used by getAppVersionCheckDate.
     */
    public String getLastAppVersionCheck() {
        lastAppVersionCheck = mySharedPreferences.getString("lastAppVersionCheck", "");
        return lastAppVersionCheck;
    }

    public void setLastAppVersionCheck(String lastAppVersionCheck) {
        this.lastAppVersionCheck = lastAppVersionCheck;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("lastAppVersionCheck", lastAppVersionCheck);
        editor.commit();
    }

    public String getPassword() {
        password = mySharedPreferences.getString("password", "");
        return password;
    }

    public void setPassword(String password) {

        this.password = password;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install is not treated as logged out.
     */
    public boolean isLoggedOut() {

        loggedOut = mySharedPreferences.getBoolean("loggedOut", false);
        return loggedOut;
    }

    public void setLoggedOut(boolean loggedOut) {

        this.loggedOut = loggedOut;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("loggedOut", loggedOut);
        editor.commit();
    }

    public String getPrinterMacAddress() {

        printerMacAddress = mySharedPreferences.getString("printerMacAddress", "");
        return printerMacAddress;
    }

    public void setPrinterMacAddress(String printerMacAddress) {

        this.printerMacAddress = printerMacAddress;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("printerMacAddress", printerMacAddress);
        editor.commit();
    }

    public String getTaxAmount() {

        taxAmount = mySharedPreferences.getString("taxAmount", "");
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {

        this.taxAmount = taxAmount;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("taxAmount", taxAmount);
        editor.commit();
    }

    /**
     * Reads and writes the key returnRaxAmount; getter and setter must keep that exact spelling or
     * saved amounts are no longer found.
     */
    public String getReturnTaxAmount() {

        returnTaxAmount = mySharedPreferences.getString("returnRaxAmount", "");
        return returnTaxAmount;
    }

    public void setReturnTaxAmount(String returnTaxAmount) {

        this.returnTaxAmount = returnTaxAmount;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("returnRaxAmount", this.returnTaxAmount);
        editor.commit();
    }

    public String getQuickOrderTimeStamp() {

        quickOrderTimeStamp = mySharedPreferences.getString("quickOrderTimeStamp", "");
        return quickOrderTimeStamp;
    }

    public void setQuickOrderTimeStamp(String quickOrderTimeStamp) {

        this.quickOrderTimeStamp = quickOrderTimeStamp;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("quickOrderTimeStamp", quickOrderTimeStamp);
        editor.commit();
    }

    /**
     * Returns the ' OR '-joined list built by setUserInfo, or '' when no reps were linked.
     */
    public String getSalesReps() {
        salesReps = mySharedPreferences.getString("salesReps", "");
        return salesReps;
    }

    /**
     * This class has no setter for this key.
     */
    public String getRegId() {
        regId = mySharedPreferences.getString(PROPERTY_REG_ID, "");
        return regId;
    }

    public String getTruckCode() {

        truckCode = mySharedPreferences.getString("truckCode", "");
        return truckCode;
    }

    public void setTruckCode(String truckCode) {

        this.truckCode = truckCode;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("truckCode", truckCode);
        editor.commit();
    }

    public String getPrinterPortName() {

        printerPortName = mySharedPreferences.getString("printerPortName", "");
        return printerPortName;
    }

    public void setPrinterPortName(String printerPortName) {

        this.printerPortName = printerPortName;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("printerPortName", printerPortName);
        editor.commit();
    }

    public String getPosPrinterMacAddress() {

        posPrinterMacAddress = mySharedPreferences.getString("posPrinterMacAddress", "");
        return posPrinterMacAddress;
    }

    public void setPosPrinterMacAddress(String posPrinterMacAddress) {
        this.posPrinterMacAddress = posPrinterMacAddress;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("posPrinterMacAddress", posPrinterMacAddress);
        editor.commit();
    }

    /**
     * Stored under posPrinterName rather than the field's name; changing the key string loses
     * settings saved under the old one.
     */
    public String getPosPrinterPortName() {
        posPrinterPortName = mySharedPreferences.getString("posPrinterName", "");
        return posPrinterPortName;
    }

    public void setPosPrinterPortName(String posPrinterPortName) {
        this.posPrinterPortName = posPrinterPortName;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("posPrinterName", posPrinterPortName);
        editor.commit();
    }

    public String getMobilePrinterMacAddress() {
        mobilePrinterMacAddress = mySharedPreferences.getString("mobilePrinterMacAddress", "");
        return mobilePrinterMacAddress;
    }

    public void setMobilePrinterMacAddress(String mobilePrinterMacAddress) {
        this.mobilePrinterMacAddress = mobilePrinterMacAddress;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("mobilePrinterMacAddress", mobilePrinterMacAddress);
        editor.commit();
    }

    /**
     * Stored under mobilePrinterName; getter and setter share that key.
     */
    public String getMobilePrinterPortName() {
        mobilePrinterPortName = mySharedPreferences.getString("mobilePrinterName", "");
        return mobilePrinterPortName;
    }

    public void setMobilePrinterPortName(String mobilePrinterPortName) {
        this.mobilePrinterPortName = mobilePrinterPortName;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("mobilePrinterName", mobilePrinterPortName);
        editor.commit();
    }

    /**
     * Stored under mobilePrinterModel; getter and setter share that key.
     */
    public String getMobilePrinterModelName() {
        mobilePrinterModelName = mySharedPreferences.getString("mobilePrinterModel", "");
        return mobilePrinterModelName;
    }

    public void setMobilePrinterModelName(String mobilePrinterModelName) {
        this.mobilePrinterModelName = mobilePrinterModelName;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("mobilePrinterModel", mobilePrinterModelName);
        editor.commit();
    }

    /**
     * Returns '' when nothing is saved; the constructor's '0' never reaches callers because this
     * read replaces it.
     */
    public String getRouteDate() {

        routeDate = mySharedPreferences.getString("routeDate", "");
        return routeDate;
    }

    public void setRouteDate(String routeDate) {

        this.routeDate = routeDate;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("routeDate", routeDate);
        editor.commit();
    }

    public String getTodayDate() {
        todayDate = mySharedPreferences.getString("todayDate", "");
        return todayDate;
    }

    public void setTodayDate(String todayDate) {

        this.todayDate = todayDate;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("todayDate", todayDate);
        editor.commit();
    }

    /**
     * Defaults to false until setPhoneDevice saves a value.
     */
    public boolean isPhoneDevice() {
        phoneDevice = mySharedPreferences.getBoolean("phoneDevice", false);
        return phoneDevice;
    }

    public void setPhoneDevice(boolean phoneDevice) {
        this.phoneDevice = phoneDevice;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("phoneDevice", phoneDevice);
        editor.commit();
    }

    public boolean isAllowReturn() {

        allowReturn = mySharedPreferences.getBoolean("allowReturn", false);
        return allowReturn;
    }

    public String getTruck() {
        truck = mySharedPreferences.getString("truck", "");
        return truck;
    }

    public void setTruck(String truck) {

        this.truck = truck;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("truck", truck);
        editor.commit();
    }

    public String getTruckName() {
        truckName = mySharedPreferences.getString("truckName", "");
        return truckName;
    }

    public void setTruckName(String truckName) {

        this.truckName = truckName;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("truckName", truckName);
        editor.commit();
    }

    public String getScreenSize() {
        screenSize = mySharedPreferences.getString("screenSize", "");
        return screenSize;
    }

    public void setScreenSize(String screenSize) {

        this.screenSize = screenSize;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("screenSize", screenSize);
        editor.commit();
    }

    /**
     * Defaults to false until setAllowKDCScanner saves a value.
     */
    public boolean isAllowKDCScanner() {
        allowKDCScanner = mySharedPreferences.getBoolean("allowKDCScanner", false);
        return allowKDCScanner;
    }

    public void setAllowKDCScanner(boolean allowKDCScanner) {
        this.allowKDCScanner = allowKDCScanner;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("allowKDCScanner", allowKDCScanner);
        editor.commit();
    }

    /**
     * The two warning timestamps use separate keys, and each returns '' until set.
     */
    public String getDataSyncWarningTimeStamp() {
        dataSyncWarningTimeStamp = mySharedPreferences.getString("dataSyncWarningTimeStamp", "");
        return dataSyncWarningTimeStamp;
    }

    public void setDataSyncWarningTimeStamp(String dataSyncWarningTimeStamp) {
        this.dataSyncWarningTimeStamp = dataSyncWarningTimeStamp;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("dataSyncWarningTimeStamp", dataSyncWarningTimeStamp);
        editor.commit();
    }

    public String getDataSyncWarningTimeStamp2() {
        dataSyncWarningTimeStamp2 = mySharedPreferences.getString("dataSyncWarningTimeStamp2", "");
        return dataSyncWarningTimeStamp2;
    }

    public void setDataSyncWarningTimeStamp2(String dataSyncWarningTimeStamp2) {
        this.dataSyncWarningTimeStamp2 = dataSyncWarningTimeStamp2;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("dataSyncWarningTimeStamp2", dataSyncWarningTimeStamp2);
        editor.commit();
    }

    /**
     * Stored as text under GPSLogInterval; getGpsLogTimeInterval returns '0.17' when unset, and
     * this class does not parse it.
     */
    public void setGpsLogTimeInterval(String gpsLogTimeInterval) {
        this.gpsLogTimeInterval = gpsLogTimeInterval;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("GPSLogInterval", gpsLogTimeInterval);
        editor.commit();
    }

    public String getGpsLogTimeInterval() {
        gpsLogTimeInterval = mySharedPreferences.getString("GPSLogInterval", "0.17");
        return gpsLogTimeInterval;
    }

    /**
     * Returns 0 when no record time has been saved; stored as a long under LastUTCTime.
     */
    public long getLastGPSRecordUTCTime() {
        lastGPSRecordUTCTime = mySharedPreferences.getLong("LastUTCTime", 0);
        return lastGPSRecordUTCTime;
    }

    public void setLastGPSRecordUTCTime(long lastGPSRecordUTCTime) {
        this.lastGPSRecordUTCTime = lastGPSRecordUTCTime;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putLong("LastUTCTime", lastGPSRecordUTCTime);
        editor.commit();
    }

    /**
     * Parses the JSON written by setLastGPSLocation, or '{}' when nothing has been saved.
     */
    public Location getLastGPSLocation() {
        Gson gson = new Gson();
        String esjson = mySharedPreferences.getString("GPSlocation", "{}");
        Location obj = gson.fromJson(esjson, Location.class);
        lastGPSLocation = obj;
        return lastGPSLocation;
    }

    /**
     * Serialises the Location's fields with Gson; a null location is stored as the text null,
     * which the getter parses back to null.
     */
    public void setLastGPSLocation(Location lastGPSLocation) {
        this.lastGPSLocation = lastGPSLocation;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        Gson gson = new Gson();
        String jsonInString = gson.toJson(lastGPSLocation);
        editor.putString("GPSlocation", jsonInString);
        editor.commit();
    }

    /**
     * Returns the raw JSON text written by setUserInfo, or '' before any login.
     */
    public String getNoOrderReason() {

        noOrderReason = mySharedPreferences.getString("noOrderReason", "");
        return noOrderReason;
    }

    public String getRoute() {

        route = mySharedPreferences.getString("route", "");
        return route;
    }

    public void setRoute(String route) {

        this.route = route;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("route", route);
        editor.commit();
    }

    public String getTruckLocation() {

        truckLocation = mySharedPreferences.getString("truckLocation", "");
        return truckLocation;
    }

    public void setTruckLocation(String truckLocation) {

        this.truckLocation = truckLocation;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("truckLocation", truckLocation);
        editor.commit();
    }

    /**
     * Key FormDesc starts with a capital letter, unlike formId; the getter and setter must match
     * it.
     */
    public String getFormDesc() {
        formDesc = mySharedPreferences.getString("FormDesc", "");
        return formDesc;
    }

    public void setFormDesc(String formDesc) {

        this.formDesc = formDesc;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("FormDesc", formDesc);
        editor.commit();
    }

    public String getFormId() {
        formId = mySharedPreferences.getString("formId", "");
        return formId;
    }

    public void setFormId(String formId) {

        this.formId = formId;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("formId", formId);
        editor.commit();
    }

    /**
     * Returns 0 when no revision has been saved.
     */
    public int getRevisionId() {
        revisionId = mySharedPreferences.getInt("revisionId", 0);
        return revisionId;
    }

    public void setRevisionId(int revisionId) {

        this.revisionId = revisionId;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("revisionId", revisionId);
        editor.commit();
    }

    /**
     * Reads the key requireSignature and defaults to true when unset.
     */
    public boolean isRequireSignautre() {
        requireSignautre = mySharedPreferences.getBoolean("requireSignature", true);
        return requireSignautre;
    }

    public void setRequireSignautre(boolean requireSignautre) {
        this.requireSignautre = requireSignautre;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("requireSignature", requireSignautre);
        editor.commit();
    }

    /**
     * Defaults to false until setUserAuthenticated saves true.
     */
    public boolean isUserAuthenticated() {

        userAuthenticated = mySharedPreferences.getBoolean("userAuthenticated", false);
        return userAuthenticated;
    }

    public void setUserAuthenticated(boolean userAuthenticated) {
        this.userAuthenticated = userAuthenticated;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("userAuthenticated", userAuthenticated);
        editor.commit();
    }


    /**
     * Not read from the store; returns the resource value captured in the constructor.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns 'Account No' when unset; this class has no setter for it.
     */
    public String getAccountSeq() {

        accountSeq = mySharedPreferences.getString("accountSeq", "Account No");
        return accountSeq;
    }

    /**
     * Reads QRInfo, the key setUserInfo fills from this instance's QRInformation field.
     */
    public String getQRInformation() {
        QRInformation = mySharedPreferences.getString("QRInfo", "");
        return QRInformation;
    }

    /**
     * Defaults to false until setCurrentlyTracking saves a value.
     */
    public boolean isCurrentlyTracking() {
        currentlyTracking = mySharedPreferences.getBoolean("currentlyTracking", false);
        return currentlyTracking;
    }

    public void setCurrentlyTracking(boolean currentlyTracking) {
        this.currentlyTracking = currentlyTracking;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("currentlyTracking", currentlyTracking);
        editor.commit();
    }

    /**
     * Returns true until setFirstTimeLoadApp saves false.
     */
    public boolean isFirstTimeLoadApp() {
        firstTimeLoadApp = mySharedPreferences.getBoolean("firstTimeLoadApp", true);
        return firstTimeLoadApp;
    }

    public void setFirstTimeLoadApp(boolean firstTimeLoadApp) {
        this.firstTimeLoadApp = firstTimeLoadApp;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("firstTimeLoadApp", firstTimeLoadApp);
        editor.commit();
    }


    /**
     * Defaults to 30 when unset.
     */
    public int getIntervalInSeconds() {
        intervalInSeconds = mySharedPreferences.getInt("intervalInSeconds", 30);
        return intervalInSeconds;
    }

    public void setIntervalInSeconds(int intervalInSeconds) {
        this.intervalInSeconds = intervalInSeconds;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("intervalInSeconds", intervalInSeconds);
        editor.commit();
    }


    public String getTodayRoute() {
        todayRoute = mySharedPreferences.getString("todayRoute", "");
        return todayRoute;
    }

    public void setTodayRoute(String todayRoute) {
        this.todayRoute = todayRoute;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("todayRoute", todayRoute);
        editor.commit();
    }

    /**
     * Charges are kept as text and default to '0.0'.
     */
    public String getHandlingCharge() {

        handlingCharge = mySharedPreferences.getString("handlingCharge", "0.0");
        return handlingCharge;
    }

    public void setHandlingCharge(String handlingCharge) {

        this.handlingCharge = handlingCharge;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("handlingCharge", handlingCharge);
        editor.commit();
    }

    public String getFreightCharge() {

        freightCharge = mySharedPreferences.getString("freightCharge", "0.0");
        return freightCharge;
    }

    public void setFreightCharge(String freightCharge) {

        this.freightCharge = freightCharge;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("freightCharge", freightCharge);
        editor.commit();
    }

    /**
     * Empty or whitespace-only text, which setAccount(null) writes, gives null; otherwise the JSON
     * is parsed into a new Account that also replaces the shared account field.
     */
    public Account getAccount() {
        Gson gson = new Gson();
        String json = mySharedPreferences.getString("account", "");
        if (!json.trim().isEmpty()) {
            account = gson.fromJson(json, Account.class);
        } else {
            account = null;
        }

        return account;
    }

    /**
     * null is saved as '' instead of removing the key, and getAccount maps '' back to null.
     */
    public void setAccount(Account account) {
        this.account = account;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (account != null) {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(account);
            editor.putString("account", jsonInString);
        } else {
            editor.putString("account", "");
        }
        editor.commit();
    }

    /**
     * Same scheme as getAccount under its own key, and it also replaces the shared account field.
     */
    public Account getAccountForDefaultStore() {
        Gson gson = new Gson();
        String json = mySharedPreferences.getString("accountForDefaultStore", "");
        if (!json.trim().isEmpty()) {
            account = gson.fromJson(json, Account.class);
        } else {
            account = null;
        }

        return account;
    }

    /**
     * Stores null as '' so getAccountForDefaultStore returns null; it also sets the shared account
     * field.
     */
    public void setAccountForDefaultStore(Account account) {
        this.account = account;
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (account != null) {
            Gson gson = new Gson();
            String jsonInString = gson.toJson(account);
            editor.putString("accountForDefaultStore", jsonInString);
        } else {
            editor.putString("accountForDefaultStore", "");
        }
        editor.commit();
    }

    /**
     * Empty text gives null; setUserInfo writes Gson output here, so a null profile value is
     * stored as the text null and also parses to null.
     */
    public LastEntity getLastEntity() {
        Gson gson = new Gson();
        String json = mySharedPreferences.getString("lastEntity", "");
        if (!json.trim().isEmpty()) {
            lastEntity = gson.fromJson(json, LastEntity.class);
        } else {
            lastEntity = null;
        }
        return lastEntity;
    }

    /**
     * Returns 0 before any login has saved an employee number.
     */
    public int getEmployeeNumber() {
        return mySharedPreferences.getInt("employeeNumber", 0);
    }

    /**
     * Replaces the whole stored preference; quantity and price formats that were already built
     * keep their old decimal counts.
     */
    public void setAppPreference(AppPreference pre) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        Gson gson = new Gson();
        String jsonInString = gson.toJson(pre);
        editor.putString("appPre", jsonInString);
        editor.commit();
    }

    /**
     * Parses on every call and logs the raw JSON at verbose level; returns null when nothing is
     * stored, which each helper below turns into its own default.
     */
    public AppPreference getAppPreference() {
        Gson gson = new Gson();
        String json = mySharedPreferences.getString("appPre", "");
        Log.v("appString", " app " + json);
        AppPreference pre = null;
        if (!json.trim().isEmpty()) {
            pre = gson.fromJson(json, AppPreference.class);
        }

        return pre;
    }

    /**
     * False when no preference is saved.
     */
    public boolean isDisplayBackorder() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return pre.getDisplayBackorder();
    }

    /**
     * True when the preference allows any decimal places. Example: qtyDecimal 2 gives true and 0
     * gives false; with no preference saved the result is false.
     */
    public boolean isAllowDecimalShipQty() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return (pre.getQtyDecimal() > 0) ? true : false;
    }

    /**
     * Returns 999 when no preference is saved.
     */
    public int getMaxQtyLimit() {
        AppPreference pre = getAppPreference();
        if (pre == null) return 999;

        return pre.getMaxQtyLimit();
    }

    // Formats are built once from the stored app preference (its defaults where none is stored)
    // and shared by all instances
    public DecimalFormat getQtyFormat() {
        // Example: with qtyDecimal 0, 2.7 prints '3' and 0.4 prints '0'; with 1, 0.4 prints '0.4'
        // because one integer digit is required, and 12345 prints '12345.0' because grouping is
        // off.
        if (qtyFormat == null) {
            AppPreference pre = getAppPreference();
            // With no saved preference, a new AppPreference supplies the decimal count.
            if (pre == null) pre = new AppPreference();
            qtyFormat = new DecimalFormat();
            qtyFormat.setGroupingUsed(false);
            qtyFormat.setMaximumFractionDigits(pre.getQtyDecimal());
            qtyFormat.setMinimumFractionDigits(pre.getQtyDecimal());
            qtyFormat.setMinimumIntegerDigits(1);
            qtyFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return qtyFormat;
    }

    public DecimalFormat getPriceFormat() {
        // Example with priceDecimal 3: 12.3456 prints '12.346' and 2.5 prints '2.500'.
        if (priceFormat == null) {
            AppPreference pre = getAppPreference();
            if (pre == null) pre = new AppPreference();
            priceFormat = new DecimalFormat();
            priceFormat.setGroupingUsed(false);
            priceFormat.setMaximumFractionDigits(pre.getPriceDecimal());
            priceFormat.setMinimumFractionDigits(pre.getPriceDecimal());
            priceFormat.setMinimumIntegerDigits(1);
            priceFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return priceFormat;
    }

    public DecimalFormat getPriceExtFormat() {
        // Ignores the preference and always uses two decimals. Example: 1234.5 prints '1234.50',
        // and 0.125 rounds half up to '0.13'.
        if (priceExtFormat == null) {
            priceExtFormat = new DecimalFormat();
            priceExtFormat.setGroupingUsed(false);
            priceExtFormat.setMaximumFractionDigits(2);
            priceExtFormat.setMinimumFractionDigits(2);
            priceExtFormat.setMinimumIntegerDigits(1);
            priceExtFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return priceExtFormat;
    }

    /**
     * Returns '$' when no preference is saved.
     */
    public String getCurrency() {
        AppPreference pre = getAppPreference();
        if (pre == null) return "$";

        return pre.getCurrency();
    }

    /**
     * Reads the stored preference, not the allowMultipleUom resource value read in the
     * constructor.
     */
    public boolean getAllowMultiUom() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return pre.getAllowMultipleUom();
    }

    /**
     * These flag helpers each return false when no preference is saved.
     */
    public boolean getAllowEcommerceDataTracking() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return pre.isEcommerceData();
    }

    public boolean getTypeHeaderSearchFlag() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return pre.isTypeAheadSearch();
    }

    public boolean getDisplayCustomerMessageFlag() {
        AppPreference pre = getAppPreference();
        if (pre == null) return false;

        return pre.isCustomerMessages();
    }

    /**
     * The TypeToken gives Gson the element type, so every entry is written and later read back as
     * a PaymentType; a null list is saved as the text null, which getPaymentType parses to null.
     */
    public void setPaymentType(ArrayList<PaymentType> pay) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        Gson gson = new Gson();
        String jsonInString = gson.toJson(pay, new TypeToken<List<PaymentType>>() {
        }.getType());
        editor.putString("paymentTypes", jsonInString);
        editor.commit();
    }

    /**
     * Returns a new empty list when the key is missing or blank.
     */
    public ArrayList<PaymentType> getPaymentType() {
        Gson gson = new Gson();
        ArrayList<PaymentType> pays = new ArrayList<>();
        String json = mySharedPreferences.getString("paymentTypes", "");
        if (!json.trim().isEmpty()) {
            pays = gson.fromJson(json, new TypeToken<List<PaymentType>>() {
            }.getType());
        }

        return pays;
    }

    /**
     * Uses the key versionCheckDate, separate from lastAppVersionCheck; the getter returns '' when
     * unset.
     */
    public void setAppVersionCheckDate(String lastCheckDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("versionCheckDate", lastCheckDate);
        editor.commit();
    }

    public String getAppVersionCheckDate() {
        return mySharedPreferences.getString("versionCheckDate", "");
    }

    /**
     * Putting null removes the key, so getAppVersionInfo then receives null from the store.
     */
    public void setAppVersionInfo(AppVersionInfo info) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (info == null) {
            editor.putString("appVersionInfo", null);
        } else {
            String jsonInString = new Gson().toJson(info, AppVersionInfo.class);
            editor.putString("appVersionInfo", jsonInString);
        }
        editor.commit();
    }

    /**
     * Gson returns null for null input, so a missing key gives null; malformed JSON is caught,
     * printed and also gives null.
     */
    public AppVersionInfo getAppVersionInfo() {
        AppVersionInfo info = null;
        try {
            info = new Gson().fromJson(mySharedPreferences.getString("appVersionInfo", null), AppVersionInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A null method removes the key; otherwise the ShipVia is saved as JSON.
     */
    public void setShipMethod(ShipVia method) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (method == null) {
            editor.putString("shipVia", null);
        } else {
            String jsonInString = new Gson().toJson(method, ShipVia.class);
            editor.putString("shipVia", jsonInString);
        }
        editor.commit();
    }

    /**
     * A missing key gives null from Gson, replacing the initial empty ShipVia; only malformed JSON
     * leaves that empty object as the result.
     */
    public ShipVia getShipMethod() {
        ShipVia via = new ShipVia();
        try {
            via = new Gson().fromJson(mySharedPreferences.getString("shipVia", null), ShipVia.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return via;
    }

    public void setCurrentOnlineStatus(boolean isOnline) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("onlineStatus", isOnline);
        editor.commit();
    }

    /**
     * Defaults to true, so the app counts as online until false is saved.
     */
    public boolean getCurrentOnlineStatus() {
        return mySharedPreferences.getBoolean("onlineStatus", true);
    }

    /**
     * Account sync keeps a server date defaulting to '0', a date string defaulting to 'NEVER' and
     * a success flag defaulting to false; the product, inventory, price and sales history groups
     * below follow the same pattern under their own keys.
     */
    public void setSyncAccountsServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("accountSyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncAccountsServerDate() {
        return mySharedPreferences.getString("accountSyncServerDate", "0");
    }

    public void setAccountSyncSuccess(boolean isSuccess) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("accountSyncSuccess", isSuccess);
        editor.commit();
    }

    public boolean isAccountSyncSuccess() {
        return mySharedPreferences.getBoolean("accountSyncSuccess", false);
    }

    public void setAccountSyncDate(String accountSyncDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("accountSyncDate", accountSyncDate);
        editor.commit();
    }

    public String getAccountSyncDate() {
        return mySharedPreferences.getString("accountSyncDate", "NEVER");
    }

    /**
     * Account notes keep only a server date, defaulting to '0', and a success flag, with no
     * 'NEVER' date string.
     */
    public void setSyncAccountNotesServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("accountNotesSyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncAccountNotesServerDate() {
        return mySharedPreferences.getString("accountNotesSyncServerDate", "0");
    }

    public void setAccountNotesSyncSuccess(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("accountNotesSyncSuccess", flag);
        editor.commit();
    }

    public boolean isAccountNotesSyncSuccess() {
        return mySharedPreferences.getBoolean("accountNotesSyncSuccess", false);
    }

    public void setSyncProductsServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("productSyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncProductsServerDate() {
        return mySharedPreferences.getString("productSyncServerDate", "0");
    }

    public void setProductSyncDate(String prodSyncDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("productSyncDate", prodSyncDate);
        editor.commit();
    }

    public String getProductSyncDate() {
        return mySharedPreferences.getString("productSyncDate", "NEVER");
    }

    /**
     * Logs every call at verbose level before saving the flag.
     */
    public void setProductSyncSuccess(boolean isSuccess) {
        Log.v("MyPreferences", "pw001 setProductSyncSuccess " + isSuccess);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("productSyncSuccess", isSuccess);
        editor.commit();
    }

    public boolean isProductSyncSuccess() {
        return mySharedPreferences.getBoolean("productSyncSuccess", false);
    }

    /**
     * The done flags are kept apart from the success flags; each defaults to false and changes
     * only through its own setter.
     */
    public boolean isDoneSyncProductList() {
        return mySharedPreferences.getBoolean("doneSyncProductList", false);
    }

    public void setDoneSyncProductList(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("doneSyncProductList", flag);
        editor.commit();
    }

    /**
     * Inventory sync uses the same server date, date string and success flag pattern as account
     * sync.
     */
    public void setSyncInventoryServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("inventorySyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncInventoryServerDate() {
        return mySharedPreferences.getString("inventorySyncServerDate", "0");
    }

    public void setInventorySyncDate(String inventorySyncDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("inventorySyncDate", inventorySyncDate);
        editor.commit();
    }

    public String getInventorySyncDate() {
        return mySharedPreferences.getString("inventorySyncDate", "NEVER");
    }

    public void setInventorySyncSuccess(boolean sucess) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("inventorySyncSuccess", sucess);
        editor.commit();
    }

    public boolean isInventorySyncSuccess() {
        return mySharedPreferences.getBoolean("inventorySyncSuccess", false);
    }

    public boolean isDoneSyncInventory() {
        return mySharedPreferences.getBoolean("doneSyncInventory", false);
    }

    public void setDoneSyncInventory(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("doneSyncInventory", flag);
        editor.commit();
    }

    /**
     * Price sync follows the same pattern and adds a doneSyncListPrice flag.
     */
    public void setSyncPriceServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("priceSyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncPriceServerDate() {
        return mySharedPreferences.getString("priceSyncServerDate", "0");
    }

    public void setPriceSyncDate(String priceSyncDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("priceSyncDate", priceSyncDate);
        editor.commit();
    }

    public String getPriceSyncDate() {
        return mySharedPreferences.getString("priceSyncDate", "NEVER");
    }

    public boolean isPriceSyncSuccess() {
        return mySharedPreferences.getBoolean("priceSyncSuccess", false);
    }

    public void setPriceSyncSuccess(boolean success) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("priceSyncSuccess", success);
        editor.commit();
    }

    public boolean isDoneSyncListPrice() {
        return mySharedPreferences.getBoolean("doneSyncListPrice", false);
    }

    public void setDoneSyncListPrice(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("doneSyncListPrice", flag);
        editor.commit();
    }

    /**
     * Sales history sync follows the same pattern and adds a doneSyncSalesHistory flag.
     */
    public void setSyncSalesHistoryServerDate(String serverDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("salesHistorySyncServerDate", serverDate);
        editor.commit();
    }

    public String getSyncSalesHistoryServerDate() {
        return mySharedPreferences.getString("salesHistorySyncServerDate", "0");
    }

    public void setSalesHistorySyncDate(String soHistorySyncDate) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("salesHistorySyncDate", soHistorySyncDate);
        editor.commit();
    }

    public String getSalesHistorySyncDate() {
        return mySharedPreferences.getString("salesHistorySyncDate", "NEVER");
    }

    public void setSalesHistorySyncSuccess(boolean isSuccess) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("salesHistorySyncSuccess", isSuccess);
        editor.commit();
    }

    public boolean isSalesHistorySyncSuccess() {
        return mySharedPreferences.getBoolean("salesHistorySyncSuccess", false);
    }

    public boolean isDoneSyncSalesHistory() {
        return mySharedPreferences.getBoolean("doneSyncSalesHistory", false);
    }

    public void setDoneSyncSalesHistory(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("doneSyncSalesHistory", flag);
        editor.commit();
    }

    public void setFromLoginFlag(boolean flag) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("fromLogin", flag);
        editor.commit();
    }

    /**
     * Defaults to false until setFromLoginFlag saves true.
     */
    public boolean getFromLoginFlag() {
        return mySharedPreferences.getBoolean("fromLogin", false);
    }

    /**
     * Defaults to false until setMasterSyncSuccess saves a value.
     */
    public boolean isMasterSyncSuccess() {
        return mySharedPreferences.getBoolean("masterSyncSuccess", false);
    }

    public void setMasterSyncSuccess(boolean val) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean("masterSyncSuccess", val);
        editor.commit();
    }

    /**
     * Defaults to 30, separate from getDaysKeepHistory's key and its 15-day default.
     */
    public int getHistoryKeepDays() {
        return mySharedPreferences.getInt("historyKeepDays", 30);
    }

    public void setHistoryKeepDays(int days) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("historyKeepDays", days);
        editor.commit();
    }


    /**
     * Returns the default account saved by setUserInfo from the profile, or '' before any login.
     */
    public String getDefaultAccount() {
        defaultAccount = mySharedPreferences.getString("defaultAccount", "");
        return defaultAccount;
    }
}
