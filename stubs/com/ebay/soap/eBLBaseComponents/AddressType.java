// Stand-in for the eBay SDK class of this name: a country and postal code.
package com.ebay.soap.eBLBaseComponents;

public class AddressType {
	private final CountryCodeType country;
	private final String postalCode;

	public AddressType(CountryCodeType country, String postalCode) {
		this.country = country;
		this.postalCode = postalCode;
	}

	public CountryCodeType getCountry() {
		return country;
	}

	public String getPostalCode() {
		return postalCode;
	}
}
