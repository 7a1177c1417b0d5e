package com.talrorel.mobilepos.Object;

/**
 * An error the server attaches to a priced line (key errorInfo).
 */
public class ErrorMessage {
	private String description = "";

	public String getDescription() {
		return description;
	}
}
