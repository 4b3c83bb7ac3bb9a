// Stand-in for the eBay SDK class of this name: a country code (US, DE, ...).
package com.ebay.soap.eBLBaseComponents;

public class CountryCodeType extends StubCodeType {
	private CountryCodeType(String value) {
		super(value);
	}

	public static CountryCodeType fromString(String value) {
		return new CountryCodeType(value);
	}
}
