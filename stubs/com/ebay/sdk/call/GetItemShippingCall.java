// Stand-in for the eBay SDK class of this name: a listing's shipping details.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.soap.eBLBaseComponents.CountryCodeType;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ShippingDetailsType;

public class GetItemShippingCall extends ApiCall {
	private ItemIDType itemID;
	private Integer quantitySold;
	private CountryCodeType destinationCountryCode;
	private String destinationPostalCode;

	public GetItemShippingCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setItemID(ItemIDType itemID) {
		this.itemID = itemID;
	}

	public void setQuantitySold(Integer quantitySold) {
		this.quantitySold = quantitySold;
	}

	public void setDestinationCountryCode(CountryCodeType destinationCountryCode) {
		this.destinationCountryCode = destinationCountryCode;
	}

	public void setDestinationPostalCode(String destinationPostalCode) {
		this.destinationPostalCode = destinationPostalCode;
	}

	/**
	 * Ignores quantity sold and destination and returns the listing's stored shipping details;
	 * eBay's real call uses them to compute costs.
	 */
	public ShippingDetailsType getItemShipping() throws Exception {
		return new GetItemCall(null).getItem(itemID).getShippingDetails();
	}
}
