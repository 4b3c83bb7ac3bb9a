// Stand-in for the eBay SDK class of this name: one shipping service abroad and its cost.
package com.ebay.soap.eBLBaseComponents;

public class InternationalShippingServiceOptionsType extends ShippingServiceOptionsType {
	public InternationalShippingServiceOptionsType(String shippingService, AmountType shippingServiceCost) {
		super(shippingService, shippingServiceCost);
	}
}
