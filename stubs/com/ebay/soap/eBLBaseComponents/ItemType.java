// Stand-in for the eBay SDK class of this name: a listing.
package com.ebay.soap.eBLBaseComponents;

/**
 * Carries only eight of the SDK ItemType's many fields, such as ID, title, selling status, listing
 * times and shipping; the rest are absent here.
 */
public class ItemType {
	private ItemIDType itemID;
	private String title;
	private Integer quantity;
	private CurrencyCodeType currency;
	private SiteCodeType site;
	private SellingStatusType sellingStatus;
	private ListingDetailsType listingDetails;
	private ShippingDetailsType shippingDetails;

	public ItemIDType getItemID() {
		return itemID;
	}

	public void setItemID(ItemIDType itemID) {
		this.itemID = itemID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public CurrencyCodeType getCurrency() {
		return currency;
	}

	public void setCurrency(CurrencyCodeType currency) {
		this.currency = currency;
	}

	public SiteCodeType getSite() {
		return site;
	}

	public void setSite(SiteCodeType site) {
		this.site = site;
	}

	public SellingStatusType getSellingStatus() {
		return sellingStatus;
	}

	public void setSellingStatus(SellingStatusType sellingStatus) {
		this.sellingStatus = sellingStatus;
	}

	public ListingDetailsType getListingDetails() {
		return listingDetails;
	}

	public void setListingDetails(ListingDetailsType listingDetails) {
		this.listingDetails = listingDetails;
	}

	public ShippingDetailsType getShippingDetails() {
		return shippingDetails;
	}

	public void setShippingDetails(ShippingDetailsType shippingDetails) {
		this.shippingDetails = shippingDetails;
	}
}
