// Stand-in for the eBay SDK class of this name: an amount of money.
package com.ebay.soap.eBLBaseComponents;

public class AmountType {
	private final double value;

	public AmountType(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
