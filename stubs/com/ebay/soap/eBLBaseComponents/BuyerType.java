// Stand-in for the eBay SDK class of this name: what a user is as a buyer.
package com.ebay.soap.eBLBaseComponents;

public class BuyerType {
	private final AddressType shippingAddress;

	public BuyerType(AddressType shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public AddressType getShippingAddress() {
		return shippingAddress;
	}
}
