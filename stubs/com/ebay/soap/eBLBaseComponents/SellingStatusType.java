// Stand-in for the eBay SDK class of this name: a listing's price and status.
package com.ebay.soap.eBLBaseComponents;

public class SellingStatusType {
	private final AmountType currentPrice;
	private final ListingStatusCodeType listingStatus;

	public SellingStatusType(AmountType currentPrice, ListingStatusCodeType listingStatus) {
		this.currentPrice = currentPrice;
		this.listingStatus = listingStatus;
	}

	public AmountType getCurrentPrice() {
		return currentPrice;
	}

	public ListingStatusCodeType getListingStatus() {
		return listingStatus;
	}
}
