package com.talrorel.mobilepos.Object;

/**
 * The user's warehouse as sent at login.
 */
public class Warehouse {
}
