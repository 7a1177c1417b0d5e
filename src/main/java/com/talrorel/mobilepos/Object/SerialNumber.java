package com.talrorel.mobilepos.Object;

/**
 * A serial number of an inquired line (InquiryDetail.serialList).
 */
public class SerialNumber {
}
