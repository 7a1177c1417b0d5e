package com.talrorel.mobilepos.Object;

/**
 * A card type the company accepts: payType is the code, payDesc its name.
 */
public class PaymentType {
	private String payType = "";
	private String payDesc = "";

	public String getPayType() {
		return payType;
	}

	public String getPayDesc() {
		return payDesc;
	}
}
