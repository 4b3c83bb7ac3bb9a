// Stand-in for the eBay SDK class of this name: the seller and its registration address.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.SdkSoapException;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.UserType;

public class GetUserCall extends ApiCall {
	private String userID;

	public GetUserCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * The market knows its seller alone; no user ID asks for the seller too.
	 */
	public UserType getUser() throws Exception {
		StubMarket market = StubMarket.open();
		if (userID != null && !userID.equals(market.get("seller.id"))) {
			throw new SdkSoapException("Invalid user ID: " + userID);
		}
		return market.seller();
	}
}
