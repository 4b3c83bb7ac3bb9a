// Stand-in for the eBay SDK class of this name: an ID held as a value.
package com.ebay.soap.eBLBaseComponents;

public class ItemIDType {
	private final String value;

	public ItemIDType(String value) {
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
