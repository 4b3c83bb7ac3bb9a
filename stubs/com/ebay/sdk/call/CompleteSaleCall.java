// Stand-in for the eBay SDK class of this name: marks a sale shipped (or not shipped).
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;

import java.util.Calendar;

/**
 * Writes the shipped state to a local market file, whereas the eBay SDK's call sends the request
 * to eBay.
 */
public class CompleteSaleCall extends ApiCall {
	private String itemID;
	private String transactionID;
	private boolean shipped;

	public CompleteSaleCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setShipped(boolean shipped) {
		this.shipped = shipped;
	}

	public void completeSale() throws Exception {
		StubMarket market = StubMarket.open();
		String sale = market.sale(itemID, transactionID);
		Calendar now = Calendar.getInstance();
		market.setTime(sale + "shipped", shipped ? now : null);
		market.setTime(sale + "modified", now);
		market.save();
	}
}
