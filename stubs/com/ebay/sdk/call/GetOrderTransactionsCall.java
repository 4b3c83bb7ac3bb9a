// Stand-in for the eBay SDK class of this name: the named sales, each as an order of its own.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.CheckoutStatusCodeType;
import com.ebay.soap.eBLBaseComponents.CheckoutStatusType;
import com.ebay.soap.eBLBaseComponents.CompleteStatusCodeType;
import com.ebay.soap.eBLBaseComponents.ItemTransactionIDArrayType;
import com.ebay.soap.eBLBaseComponents.ItemTransactionIDType;
import com.ebay.soap.eBLBaseComponents.OrderArrayType;
import com.ebay.soap.eBLBaseComponents.OrderType;
import com.ebay.soap.eBLBaseComponents.TransactionArrayType;
import com.ebay.soap.eBLBaseComponents.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class GetOrderTransactionsCall extends ApiCall {
	private ItemTransactionIDArrayType itemTransactionIDArray;

	public GetOrderTransactionsCall(ApiContext apiContext) {
		super(apiContext);
	}

	public ItemTransactionIDArrayType getItemTransactionIDArray() {
		return itemTransactionIDArray;
	}

	public void setItemTransactionIDArray(ItemTransactionIDArrayType itemTransactionIDArray) {
		this.itemTransactionIDArray = itemTransactionIDArray;
	}

	/**
	 * Each found sale becomes its own one-sale order here, and IDs that name no sale are skipped;
	 * the real eBay call returns the actual orders, which can combine several sales.
	 */
	public OrderArrayType getOrderTransactions() throws Exception {
		StubMarket market = StubMarket.open();
		List<OrderType> orders = new ArrayList<OrderType>();
		for (ItemTransactionIDType id : itemTransactionIDArray.getItemTransactionID()) {
			if (market.findSale(id.getItemID().getValue(), id.getTransactionID()) != null) {
				TransactionType transaction = market.transaction(id.getTransactionID());
				boolean complete = transaction.getStatus().getCheckoutStatus().equals(CheckoutStatusCodeType.CheckoutComplete);
				orders.add(new OrderType(new CheckoutStatusType(CompleteStatusCodeType.fromString(complete ? "Complete" : "Incomplete")),
						new TransactionArrayType(new TransactionType[] { transaction })));
			}
		}
		return new OrderArrayType(orders.toArray(new OrderType[0]));
	}
}
