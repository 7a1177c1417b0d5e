package com.talrorel.mobilepos.Object;

import java.util.ArrayList;

/**
 * An inquired order (GetOrderDetails reply key order). orderDetailList stays null when absent;
 * the rest start empty.
 */
public class OrderInquiryInfo {
	private ArrayList<InquiryDetail> orderDetailList;
	private InquiryDetailSummary orderSummary = new InquiryDetailSummary();
	private BillTo billTo = new BillTo();
	private ShipTo shipTo = new ShipTo();
	private ArrayList<String> trackingInfo = new ArrayList<String>();

	public ArrayList<InquiryDetail> getOrderDetailList() {
		return orderDetailList;
	}

	public InquiryDetailSummary getOrderSummary() {
		return orderSummary;
	}

	public BillTo getBillTo() {
		return billTo;
	}

	public ShipTo getShipTo() {
		return shipTo;
	}

	public ArrayList<String> getTrackingInfo() {
		return trackingInfo;
	}
}
