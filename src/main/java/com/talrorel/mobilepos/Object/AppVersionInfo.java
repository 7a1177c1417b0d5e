package com.talrorel.mobilepos.Object;

/**
 * Version check result (login and CheckAppVersion reply key versionInfo).
 */
public class AppVersionInfo {
	private boolean updateRequired;
	private String appVersion = "";
	private String URL = "";

	public boolean getUpdateRequired() {
		return updateRequired;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getURL() {
		return URL;
	}
}
