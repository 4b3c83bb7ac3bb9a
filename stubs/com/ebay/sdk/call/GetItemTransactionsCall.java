// Stand-in for the eBay SDK class of this name: one page of a listing's sales last changed within the filter.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.sdk.TimeFilter;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class GetItemTransactionsCall extends ApiCall {
	private ItemIDType itemID;
	private TimeFilter modifiedTimeFilter;

	public GetItemTransactionsCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setItemID(ItemIDType itemID) {
		this.itemID = itemID;
	}

	public void setModifiedTimeFilter(TimeFilter modifiedTimeFilter) {
		this.modifiedTimeFilter = modifiedTimeFilter;
	}

	public boolean getHasMoreTransactions() {
		return hasMore();
	}

	/**
	 * Answers from the local StubMarket store, not eBay's servers; with no time filter set, every
	 * sale of the item is kept.
	 */
	public TransactionType[] getItemTransactions() throws Exception {
		StubMarket market = StubMarket.open();
		List<TransactionType> found = new ArrayList<TransactionType>();
		for (String id : market.ids("txn")) {
			TransactionType transaction = market.transaction(id);
			if (market.findSale(itemID.getValue(), id) != null
					&& (modifiedTimeFilter == null || modifiedTimeFilter.contains(transaction.getStatus().getLastTimeModified()))) {
				found.add(transaction);
			}
		}
		return page(found).toArray(new TransactionType[0]);
	}
}
