// Stand-in for the eBay SDK class of this name: an order's checkout status.
package com.ebay.soap.eBLBaseComponents;

public class CheckoutStatusType {
	private final CompleteStatusCodeType status;

	public CheckoutStatusType(CompleteStatusCodeType status) {
		this.status = status;
	}

	public CompleteStatusCodeType getStatus() {
		return status;
	}
}
