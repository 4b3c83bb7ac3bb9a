// Stand-in for the eBay SDK class of this name: the sales of an order.
package com.ebay.soap.eBLBaseComponents;

public class TransactionArrayType {
	private final TransactionType[] transaction;

	public TransactionArrayType(TransactionType[] transaction) {
		this.transaction = transaction;
	}

	public TransactionType[] getTransaction() {
		return transaction;
	}
}
