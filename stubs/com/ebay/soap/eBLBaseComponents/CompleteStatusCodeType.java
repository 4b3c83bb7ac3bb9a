// Stand-in for the eBay SDK class of this name: an order's status (Complete, Incomplete).
package com.ebay.soap.eBLBaseComponents;

public class CompleteStatusCodeType extends StubCodeType {
	private CompleteStatusCodeType(String value) {
		super(value);
	}

	public static CompleteStatusCodeType fromString(String value) {
		return new CompleteStatusCodeType(value);
	}
}
