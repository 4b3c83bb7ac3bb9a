// Stand-in for the eBay SDK class of this name: one shipping service and its cost.
package com.ebay.soap.eBLBaseComponents;

public class ShippingServiceOptionsType {
	private final String shippingService;
	private final AmountType shippingServiceCost;

	public ShippingServiceOptionsType(String shippingService, AmountType shippingServiceCost) {
		this.shippingService = shippingService;
		this.shippingServiceCost = shippingServiceCost;
	}

	public String getShippingService() {
		return shippingService;
	}

	public AmountType getShippingServiceCost() {
		return shippingServiceCost;
	}
}
