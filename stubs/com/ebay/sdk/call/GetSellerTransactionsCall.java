// Stand-in for the eBay SDK class of this name: one page of the seller's sales last changed within the filter.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.sdk.TimeFilter;
import com.ebay.soap.eBLBaseComponents.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class GetSellerTransactionsCall extends ApiCall {
	private TimeFilter timeFilter;

	public GetSellerTransactionsCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setTimeFilter(TimeFilter timeFilter) {
		this.timeFilter = timeFilter;
	}

	public boolean getHasMoreTransactions() {
		return hasMore();
	}

	public TransactionType[] getSellerTransactions() throws Exception {
		List<TransactionType> found = new ArrayList<TransactionType>();
		for (TransactionType transaction : StubMarket.open().transactions()) {
			if (timeFilter == null || timeFilter.contains(transaction.getStatus().getLastTimeModified())) {
				found.add(transaction);
			}
		}
		return page(found).toArray(new TransactionType[0]);
	}
}
