package com.talrorel.mobilepos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrorel.mobilePOSAndvre";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorLive";
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "4.2.1";
}
