// Stand-in for the eBay SDK class of this name: a listing's times and the listing that relisted it.
package com.ebay.soap.eBLBaseComponents;

import java.util.Calendar;

public class ListingDetailsType {
	private final Calendar startTime;
	private final Calendar endTime;
	private final ItemIDType relistedItemID;

	public ListingDetailsType(Calendar startTime, Calendar endTime, ItemIDType relistedItemID) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.relistedItemID = relistedItemID;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public ItemIDType getRelistedItemID() {
		return relistedItemID;
	}
}
