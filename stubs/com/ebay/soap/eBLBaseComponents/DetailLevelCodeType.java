// Stand-in for the eBay SDK class of this name: how much a call answers; the stand-in always answers everything.
package com.ebay.soap.eBLBaseComponents;

public class DetailLevelCodeType extends StubCodeType {
	public static final DetailLevelCodeType ItemReturnDescription = new DetailLevelCodeType("ItemReturnDescription");

	public static final DetailLevelCodeType ReturnAll = new DetailLevelCodeType("ReturnAll");

	public static final DetailLevelCodeType ItemReturnAttributes = new DetailLevelCodeType("ItemReturnAttributes");

	private DetailLevelCodeType(String value) {
		super(value);
	}
}
