// Stand-in for the eBay SDK class of this name: a user ID held as a value.
package com.ebay.soap.eBLBaseComponents;

public class UserIDType {
	private final String value;

	public UserIDType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
