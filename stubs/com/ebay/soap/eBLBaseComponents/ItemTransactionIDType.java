// Stand-in for the eBay SDK class of this name: a sale named by its item and transaction ID.
package com.ebay.soap.eBLBaseComponents;

public class ItemTransactionIDType {
	private ItemIDType itemID;
	private String transactionID;

	public ItemIDType getItemID() {
		return itemID;
	}

	public void setItemID(ItemIDType itemID) {
		this.itemID = itemID;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
