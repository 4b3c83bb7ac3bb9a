// Stand-in for the eBay SDK class of this name: an order: one or more sales checked out together.
package com.ebay.soap.eBLBaseComponents;

public class OrderType {
	private final CheckoutStatusType checkoutStatus;
	private final TransactionArrayType transactionArray;

	public OrderType(CheckoutStatusType checkoutStatus, TransactionArrayType transactionArray) {
		this.checkoutStatus = checkoutStatus;
		this.transactionArray = transactionArray;
	}

	public CheckoutStatusType getCheckoutStatus() {
		return checkoutStatus;
	}

	public TransactionArrayType getTransactionArray() {
		return transactionArray;
	}
}
