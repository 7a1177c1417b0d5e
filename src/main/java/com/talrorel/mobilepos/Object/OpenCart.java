package com.talrorel.mobilepos.Object;

/**
 * An open cart of an account (Account.openCartList).
 */
public class OpenCart {
}
