// Stand-in for the eBay SDK class of this name: one page of the feedback left for a user.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.FeedbackDetailType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserIDType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads feedback from a local market file and never uses its API context, whereas the eBay SDK's
 * call asks eBay's servers.
 */
public class GetFeedbackCall extends ApiCall {
	private UserIDType userID;
	private int grandTotal;

	public GetFeedbackCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setUserID(UserIDType userID) {
		this.userID = userID;
	}

	public int getGrandTotal() {
		return grandTotal;
	}

	public FeedbackDetailType[] getFeedback() throws Exception {
		List<FeedbackDetailType> found = new ArrayList<FeedbackDetailType>();
		for (TransactionType transaction : StubMarket.open().transactions()) {
			if (transaction.getFeedbackLeft() != null && transaction.getBuyer().getUserID().getValue().equals(userID.getValue())) {
				found.add(transaction.getFeedbackLeft());
			}
		}
		grandTotal = found.size();
		return page(found).toArray(new FeedbackDetailType[0]);
	}
}
