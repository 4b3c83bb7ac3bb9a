// Stand-in for the eBay SDK class of this name: an eBay site (US, Germany, ...).
package com.ebay.soap.eBLBaseComponents;

public class SiteCodeType extends StubCodeType {
	private SiteCodeType(String value) {
		super(value);
	}

	public static SiteCodeType fromString(String value) {
		return new SiteCodeType(value);
	}
}
