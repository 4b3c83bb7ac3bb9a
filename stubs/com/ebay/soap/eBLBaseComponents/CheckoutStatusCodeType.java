// Stand-in for the eBay SDK class of this name: a transaction's checkout status (CheckoutComplete, CheckoutIncomplete).
package com.ebay.soap.eBLBaseComponents;

public class CheckoutStatusCodeType extends StubCodeType {
	public static final CheckoutStatusCodeType CheckoutComplete = new CheckoutStatusCodeType("CheckoutComplete");

	private CheckoutStatusCodeType(String value) {
		super(value);
	}

	public static CheckoutStatusCodeType fromString(String value) {
		return new CheckoutStatusCodeType(value);
	}
}
