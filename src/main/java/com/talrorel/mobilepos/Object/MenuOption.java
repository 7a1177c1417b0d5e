package com.talrorel.mobilepos.Object;

/**
 * One choice of a spinner: a position, the code that is saved and the text that is shown.
 */
public class MenuOption {
	private int optionId;
	private String code;
	private String desc;

	public MenuOption(int optionId, String code, String desc) {
		this.optionId = optionId;
		this.code = code;
		this.desc = desc;
	}

	public int getOptionId() {
		return optionId;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
