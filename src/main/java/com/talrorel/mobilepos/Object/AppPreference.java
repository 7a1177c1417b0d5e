package com.talrorel.mobilepos.Object;

/**
 * This class provides Model of App preference information.
 *
 * AppPreference class provides us get and set method for the following app preferences.
 *      CollectARPayments               If True, we can collect payment against AR invoice.
 *      CollectOrderPayments            IF True, we can collect payment against orders.
 *      DisplayBackorder                If True then also back order will be displayed.
 *      CostDecimal                     Number of decimal places for cost related items.
 *      PriceDecimal                    Number of decimal places for price related items.
 *      QtyDecimal                      Number of decimal places for quantity related items.
 *      AllowItemImageLoad              If True then we download item image from a network folder.
 *      ImageURL                        Server location where where we can download item images.
 *      SmallImageSuffix                filename suffix after item ID for small images.
 *      LargeImageSuffix                filename suffix after item ID for large images.
 *      AllowPrint                      If True, user will be allowed to print documents.
 *      OrderEntrySignature             If True, scree to capture user signature will be presented during order entry.
 *      ArPaymentSignature              If True, screen to capture user signature will be presented during AR payment.
 *      Currency                        Currency symbol that we want to use.
 *      MultiStateTax                   Support for multistate taxes based on ship to address.
 *      AllowShipViaChange              If True then allow user to change ship via during order entry.
 *      ForceSingleSync                 If True then ensures that only when single sync task is running
 *                                      else all other task waits.
 *      bluetoothPrint                  Print document to bluetooth printer.
 *      allowOffline                    Allows user to save app data to SQLite for offline mode.
 *      DaysKeepHistoryData             Number of days for which we want to keep history data.
 */
public class AppPreference {
    /**
     * Every field below keeps its default until a setter runs, so a new instance already holds
     * usable values. The boxed Boolean and Integer fields accept null through their setters. A
     * caller that unboxes a null result, as in if (pref.getAllowPrint()), throws
     * NullPointerException.
     */
    private Boolean collectARPayments = false;
    private Boolean collectOrderPayments = false;
    private Boolean displayBackorder = false;
    /**
     * Cost, price and quantity each keep their own decimal count, all starting at 2. Changing one
     * leaves the others as they are.
     */
    private Integer costDecimal = 2;
    private Integer priceDecimal = 2;
    private Integer qtyDecimal = 2;
    private Boolean allowItemImageLoad = false;
    /**
     * The image location and both suffixes start empty, so any name built from them has no
     * location and no suffix until they are set.
     */
    private String imageURL = "";
    private String smallImageSuffix = "";
    private String largeImageSuffix = "";
    private Boolean allowPrint = false;
    private Boolean orderEntrySignature = false;
    private Boolean arPaymentSignature = false;
    /**
     * The currency symbol starts as "$".
     */
    private String currency = "$";
    /**
     * multiStateTax starts true, unlike most of the other flags here.
     */
    private Boolean multiStateTax = true;
    private Boolean allowShipViaChange = false;
    private Boolean forceSingleSync = false;
    private Boolean bluetoothPrint = false;
    private Boolean allowOffline = false;
    private Boolean allowMultipleUom = false;
    /**
     * History retention defaults to 30 days.
     */
    private Integer daysKeepHistoryData = 30;
    private Boolean appDebug = false;
    /**
     * maxQtyLimit starts at 999 and searchResultsLimit at 100. Nothing in this class checks that a
     * value set later is positive.
     */
    private Integer maxQtyLimit = 999;
    /**
     * From here on most flags are primitive boolean, so they can't hold null. Passing a null
     * Boolean to their setters throws NullPointerException at the call, during unboxing.
     */
    private boolean ecommerceData = false;
    private boolean typeAheadSearch = false;
    private boolean customerMessages = false;
    private boolean allowInactiveItem = false;
    private boolean allowSuspendedItem = false;
    /**
     * allowOrderGuide starts true, one of the few flags enabled by default.
     */
    private boolean allowOrderGuide = true;
    /**
     * searchResultsLimit is Integer, so unlike the primitive flags around it, it can be set to
     * null.
     */
    private Integer searchResultsLimit = 100;
    private boolean allowQuickReturns = false;
    private boolean filterDepartments = false;

    /**
     * Get and set methods for CollectARPayments
     * @return Model of the CollectARPayments.
     */
    public Boolean getCollectARPayments() {
        return collectARPayments;
    }
    public void setCollectARPayments(Boolean collectARPayments) {
        this.collectARPayments = collectARPayments;
    }


    /**
     * Get and set methods for CollectOrderPayments
     * @return Model of the CollectOrderPayments.
     */
    public Boolean getCollectOrderPayments() {
        return collectOrderPayments;
    }
    public void setCollectOrderPayments(Boolean collectOrderPayments) {
        this.collectOrderPayments = collectOrderPayments;
    }

    /**
     * Get and set methods for DisplayBackorder
     * @return Model of the DisplayBackorder.
     */
    public Boolean getDisplayBackorder() {
        return displayBackorder;
    }
    public void setDisplayBackorder(Boolean displayBackorder) {
        this.displayBackorder = displayBackorder;
    }

    /**
     * Get and set methods for CostDecimal
     * @return Model of the CostDecimal.
     */
    public Integer getCostDecimal() {
        return costDecimal;
    }
    /**
     * The value is not bounded, so a negative or null count is stored as given.
     */
    public void setCostDecimal(Integer costDecimal) {
        this.costDecimal = costDecimal;
    }

    /**
     * Get and set methods for PriceDecimal
     * @return Model of the PriceDecimal.
     */
    public Integer getPriceDecimal() {
        return priceDecimal;
    }
    public void setPriceDecimal(Integer priceDecimal) {
        this.priceDecimal = priceDecimal;
    }

    /**
     * Get and set methods for QtyDecimal
     * @return Model of the QtyDecimal.
     */
    public Integer getQtyDecimal() {
        return qtyDecimal;
    }
    public void setQtyDecimal(Integer qtyDecimal) {
        this.qtyDecimal = qtyDecimal;
    }

    /**
     * Get and set methods for AllowItemImageLoad
     * @return Model of the AllowItemImageLoad.
     */
    public Boolean getAllowItemImageLoad() {
        return allowItemImageLoad;
    }
    public void setAllowItemImageLoad(Boolean allowItemImageLoad) {
        this.allowItemImageLoad = allowItemImageLoad;
    }

    /**
     * Get and set methods for ImageURL
     * @return Model of the ImageURL.
     */
    public String getImageURL() {
        return imageURL;
    }
    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Get and set methods for SmallImageSuffix
     * @return Model of the SmallImageSuffix.
     */
    public String getSmallImageSuffix() {
        return smallImageSuffix;
    }
    public void setSmallImageSuffix(String smallImageSuffix) {
        this.smallImageSuffix = smallImageSuffix;
    }

    /**
     * Get and set methods for LargeImageSuffix
     * @return Model of the LargeImageSuffix.
     */
    public String getLargeImageSuffix() {
        return largeImageSuffix;
    }
    public void setLargeImageSuffix(String largeImageSuffix) {
        this.largeImageSuffix = largeImageSuffix;
    }

    /**
     * Get and set methods for AllowPrint
     * @return Model of the AllowPrint.
     */
    public Boolean getAllowPrint() {
        return allowPrint;
    }
    public void setAllowPrint(Boolean allowPrint) {
        this.allowPrint = allowPrint;
    }

    /**
     * Get and set methods for OrderEntrySignature
     * @return Model of the OrderEntrySignature.
     */
    public Boolean getOrderEntrySignature() {
        return orderEntrySignature;
    }
    public void setOrderEntrySignature(Boolean orderEntrySignature) {
        this.orderEntrySignature = orderEntrySignature;
    }

    /**
     * Get and set methods for ArPaymentSignature
     * @return Model of the ArPaymentSignature.
     */
    public Boolean getArPaymentSignature() {
        return arPaymentSignature;
    }
    public void setArPaymentSignature(Boolean arPaymentSignature) {
        this.arPaymentSignature = arPaymentSignature;
    }

    /**
     * Get and set methods for Currency
     * @return Model of the Currency.
     */
    public String getCurrency() {
        return currency;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Get and set methods for MultiStateTax
     * @return Model of the MultiStateTax.
     */
    public Boolean getMultiStateTax() {
        return multiStateTax;
    }
    public void setMultiStateTax(Boolean multiStateTax) {
        this.multiStateTax = multiStateTax;
    }

    /**
     * Get and set methods for allowShipViaChange
     * @return Model of the allowShipViaChange.
     */
    public Boolean getAllowShipViaChange() {
        return allowShipViaChange;
    }
    public void setAllowShipViaChange(Boolean allowShipViaChange) {
        this.allowShipViaChange = allowShipViaChange;
    }

    /**
     * Get and set methods for ForceSingleSync
     * @return Model of the ForceSingleSync.
     */
    public Boolean getForceSingleSync() {
        return forceSingleSync;
    }
    public void setForceSingleSync(Boolean forceSingleSync) {
        this.forceSingleSync = forceSingleSync;
    }

    /**
     * Get and set methods for bluetoothPrint
     * @return Model of the bluetoothPrint.
     */
    public Boolean getBluetoothPrint() {
        return bluetoothPrint;
    }
    public void setBluetoothPrint(Boolean bluetoothPrint) {
        this.bluetoothPrint = bluetoothPrint;
    }

    /**
     * Get and set methods for allowOffline
     * @return Model of the allowOffline.
     */
    public Boolean getAllowOffline() {
        return allowOffline;
    }
    public void setAllowOffline(Boolean allowOffline) {
        this.allowOffline = allowOffline;
    }

    /**
     * Get and set methods for allowMultipleUom
     * @return Model of the allowMultipleUom.
     */
    public Boolean getAllowMultipleUom() {
        return allowMultipleUom;
    }
    public void setAllowMultipleUom(Boolean allowMultipleUom) {
        this.allowMultipleUom = allowMultipleUom;
    }

    /**
     * Get and set methods for DaysKeepHistoryData
     * @return Model of the DaysKeepHistoryData
     */
    public Integer getDaysKeepHistoryData() {
        return daysKeepHistoryData;
    }
    public void setDaysKeepHistoryData(Integer daysKeepHistoryData) {
        this.daysKeepHistoryData = daysKeepHistoryData;
    }

    /**
     * Get and set methods for appDebug
     * @return Model of the appDebug
     */
    public Boolean getAppDebug() {
        return appDebug;
    }
    public void setAppDebug(Boolean appDebug) {
        this.appDebug = appDebug;
    }

    /**
     * Get and set methods for the maxQtyLimit
     * @return Model of the maxQtyLimit
     */
    public Integer getMaxQtyLimit() {
        return maxQtyLimit;
    }
    public void setMaxQtyLimit(Integer maxQtyLimit) {
        this.maxQtyLimit = maxQtyLimit;
    }

    /**
     * Get and set methods for the ecommerceData
     * @return Model of the ecommerceData
     */
    public boolean isEcommerceData() {
        return ecommerceData;
    }
    public void setEcommerceData(boolean ecommerceData) {
        this.ecommerceData = ecommerceData;
    }

    /**
     * Get and set methods for the typeAheadSearch
     * @return Model of the typeAheadSearch
     */
    public boolean isTypeAheadSearch() {
        return typeAheadSearch;
    }
    public void setTypeAheadSearch(boolean typeAheadSearch) {
        this.typeAheadSearch = typeAheadSearch;
    }

    /**
     * Get and set methods for the customerMessages
     * @return Model of the customerMessages
     */
    public boolean isCustomerMessages() {
        return customerMessages;
    }
    public void setCustomerMessages(boolean customerMessages) {
        this.customerMessages = customerMessages;
    }

    /**
     * Get and set methods for the allowInactiveItem
     * @return Model of the allowInactiveItem
     */
    public boolean isAllowInactiveItem() {
        return allowInactiveItem;
    }
    public void setAllowInactiveItem(boolean allowInactiveItem) {
        this.allowInactiveItem = allowInactiveItem;
    }

    /**
     * Get and set methods for the allowSuspendedItem
     * @return Model of the allowSuspendedItem
     */
    public boolean isAllowSuspendedItem() {
        return allowSuspendedItem;
    }
    public void setAllowSuspendedItem(boolean allowSuspendedItem) {
        this.allowSuspendedItem = allowSuspendedItem;
    }

    /**
     * Set and get methods for the allowOrderGuide
     */
    public void setAllowOrderGuide(boolean allowOrderGuide){
        this.allowOrderGuide = allowOrderGuide;
    }
    public Boolean getAllowOrderGuide(){
        return allowOrderGuide;
    }

    /**
     * Set and get methods for the filterDepartments
     */
    public void setFilterDepartments(boolean filterDepartments){
        this.filterDepartments = filterDepartments;
    }

    public Boolean getFilterDepartments(){
        return filterDepartments;
    }


    /**
     * Get and set methods for the searchResultsLimit
     * @return Model of the searchResultsLimit
     */
    public Integer getSearchResultsLimit() {
        return searchResultsLimit;
    }

    public void setSearchResultsLimit(Integer searchResultsLimit) {
        this.searchResultsLimit = searchResultsLimit;
    }

    /**
     * Get and set methods for the AllowQuickReturns.
     * @return Model of the AllowQuickReturns.
     */
    public boolean getAllowQuickReturns() {
        return allowQuickReturns;
    }

    public void setAllowQuickReturns(boolean allowQuickReturns) {
        this.allowQuickReturns = allowQuickReturns;
    }
}
