// Stand-in for the eBay SDK class of this name: a listing's status (Active, Completed, Ended).
package com.ebay.soap.eBLBaseComponents;

public class ListingStatusCodeType extends StubCodeType {
	public static final String _Active = "Active";

	private ListingStatusCodeType(String value) {
		super(value);
	}

	public static ListingStatusCodeType fromString(String value) {
		return new ListingStatusCodeType(value);
	}
}
