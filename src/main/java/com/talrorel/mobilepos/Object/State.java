/*
 * One state from master data: company, code, description and three tax flags for miscellaneous,
 * handling and freight charges. The flags are strings, not booleans, so callers compare their
 * text, and an unfilled flag is empty.
 */
package com.talrorel.mobilepos.Object;

/**
 * A state with its tax flags (master data stateList).
 */
public class State {
	private String company = "";
	private String code = "";
	private String desc = "";
	private String chargeMiscTax = "";
	private String chargeHandlingTax = "";
	private String chargeFreightTax = "";

	public String getCompany() {
		return company;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getChargeMiscTax() {
		return chargeMiscTax;
	}

	public String getChargeHandlingTax() {
		return chargeHandlingTax;
	}

	public String getChargeFreightTax() {
		return chargeFreightTax;
	}
}
