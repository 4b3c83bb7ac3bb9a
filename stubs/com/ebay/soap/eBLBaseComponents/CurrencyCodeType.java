// Stand-in for the eBay SDK class of this name: a currency code (USD, EUR, ...).
package com.ebay.soap.eBLBaseComponents;

public class CurrencyCodeType extends StubCodeType {
	private CurrencyCodeType(String value) {
		super(value);
	}

	public static CurrencyCodeType fromString(String value) {
		return new CurrencyCodeType(value);
	}
}
