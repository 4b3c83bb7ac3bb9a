// Stand-in for the eBay SDK class of this name: a sale's checkout status and last change.
package com.ebay.soap.eBLBaseComponents;

import java.util.Calendar;

public class TransactionStatusType {
	private final CheckoutStatusCodeType checkoutStatus;
	private final Calendar lastTimeModified;

	public TransactionStatusType(CheckoutStatusCodeType checkoutStatus, Calendar lastTimeModified) {
		this.checkoutStatus = checkoutStatus;
		this.lastTimeModified = lastTimeModified;
	}

	public CheckoutStatusCodeType getCheckoutStatus() {
		return checkoutStatus;
	}

	public Calendar getLastTimeModified() {
		return lastTimeModified;
	}
}
