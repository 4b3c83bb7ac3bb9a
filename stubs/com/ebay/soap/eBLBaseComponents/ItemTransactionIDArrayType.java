// Stand-in for the eBay SDK class of this name: a list of sales named by their IDs.
package com.ebay.soap.eBLBaseComponents;

public class ItemTransactionIDArrayType {
	private ItemTransactionIDType[] itemTransactionID;

	public ItemTransactionIDType[] getItemTransactionID() {
		return itemTransactionID;
	}

	public void setItemTransactionID(ItemTransactionIDType[] itemTransactionID) {
		this.itemTransactionID = itemTransactionID;
	}
}
