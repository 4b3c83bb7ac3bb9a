// Stand-in for the eBay SDK class of this name: one sale of a listing to a buyer.
package com.ebay.soap.eBLBaseComponents;

import java.util.Calendar;

public class TransactionType {
	private String transactionID;
	private ItemType item;
	private UserType buyer;
	private int quantityPurchased;
	private Calendar createdDate;
	private TransactionStatusType status;
	private Calendar paidTime;
	private Calendar shippedTime;
	private FeedbackDetailType feedbackLeft;

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public ItemType getItem() {
		return item;
	}

	public void setItem(ItemType item) {
		this.item = item;
	}

	public UserType getBuyer() {
		return buyer;
	}

	public void setBuyer(UserType buyer) {
		this.buyer = buyer;
	}

	public int getQuantityPurchased() {
		return quantityPurchased;
	}

	public void setQuantityPurchased(int quantityPurchased) {
		this.quantityPurchased = quantityPurchased;
	}

	public Calendar getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Calendar createdDate) {
		this.createdDate = createdDate;
	}

	public TransactionStatusType getStatus() {
		return status;
	}

	public void setStatus(TransactionStatusType status) {
		this.status = status;
	}

	public Calendar getPaidTime() {
		return paidTime;
	}

	public void setPaidTime(Calendar paidTime) {
		this.paidTime = paidTime;
	}

	public Calendar getShippedTime() {
		return shippedTime;
	}

	public void setShippedTime(Calendar shippedTime) {
		this.shippedTime = shippedTime;
	}

	/**
	 * The feedback the seller left on this sale, null while there is none.
	 */
	public FeedbackDetailType getFeedbackLeft() {
		return feedbackLeft;
	}

	public void setFeedbackLeft(FeedbackDetailType feedbackLeft) {
		this.feedbackLeft = feedbackLeft;
	}
}
