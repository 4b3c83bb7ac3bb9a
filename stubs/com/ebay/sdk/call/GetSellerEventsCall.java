// Stand-in for the eBay SDK class of this name: the seller's listings whose end or last change falls in the filters.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.sdk.TimeFilter;
import com.ebay.soap.eBLBaseComponents.ItemType;

import java.util.ArrayList;
import java.util.List;

public class GetSellerEventsCall extends ApiCall {
	private TimeFilter modTimeFilter;
	private TimeFilter endTimeFilter;

	public GetSellerEventsCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setModTimeFilter(TimeFilter modTimeFilter) {
		this.modTimeFilter = modTimeFilter;
	}

	public void setEndTimeFilter(TimeFilter endTimeFilter) {
		this.endTimeFilter = endTimeFilter;
	}

	/**
	 * Listings come from the local StubMarket store instead of eBay; each unset filter matches
	 * every listing.
	 */
	public ItemType[] getSellerEvents() throws Exception {
		StubMarket market = StubMarket.open();
		List<ItemType> found = new ArrayList<ItemType>();
		for (ItemType item : market.items()) {
			if ((modTimeFilter == null || modTimeFilter.contains(market.itemModified(item.getItemID().getValue())))
					&& (endTimeFilter == null || endTimeFilter.contains(item.getListingDetails().getEndTime()))) {
				found.add(item);
			}
		}
		return found.toArray(new ItemType[0]);
	}
}
