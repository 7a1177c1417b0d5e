package com.talrorel.mobilepos.Object;

/**
 * The ship-to address of an inquired order (part of OrderInquiryInfo): the same fields as its
 * bill-to address.
 */
public class ShipTo extends BillTo {
}
