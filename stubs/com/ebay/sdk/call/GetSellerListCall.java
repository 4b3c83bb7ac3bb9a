// Stand-in for the eBay SDK class of this name: one page of the seller's listings whose end time falls in the filter.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.sdk.TimeFilter;
import com.ebay.soap.eBLBaseComponents.ItemType;

import java.util.ArrayList;
import java.util.List;

public class GetSellerListCall extends ApiCall {
	private TimeFilter endTimeFilter;

	public GetSellerListCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setEndTimeFilter(TimeFilter endTimeFilter) {
		this.endTimeFilter = endTimeFilter;
	}

	public boolean getHasMoreItems() {
		return hasMore();
	}

	public ItemType[] getSellerList() throws Exception {
		List<ItemType> found = new ArrayList<ItemType>();
		for (ItemType item : StubMarket.open().items()) {
			if (endTimeFilter == null || endTimeFilter.contains(item.getListingDetails().getEndTime())) {
				found.add(item);
			}
		}
		return page(found).toArray(new ItemType[0]);
	}
}
