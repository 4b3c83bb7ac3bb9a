// Stand-in for the eBay SDK class of this name: one page of the sales that the seller has left no feedback on.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.PaginationResultType;
import com.ebay.soap.eBLBaseComponents.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class GetItemsAwaitingFeedbackCall extends ApiCall {
	private TransactionType[] returnedTransaction;

	public GetItemsAwaitingFeedbackCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void getItemsAwaitingFeedback() throws Exception {
		List<TransactionType> found = new ArrayList<TransactionType>();
		for (TransactionType transaction : StubMarket.open().transactions()) {
			if (transaction.getFeedbackLeft() == null) {
				found.add(transaction);
			}
		}
		returnedTransaction = page(found).toArray(new TransactionType[0]);
	}

	public TransactionType[] getReturnedTransaction() {
		return returnedTransaction;
	}

	public PaginationResultType getReturnedPaginationResult() {
		return new PaginationResultType(totalPages());
	}
}
