// Stand-in for the eBay SDK class of this name: one listing by its ID.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.SdkSoapException;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ItemType;

public class GetItemCall extends ApiCall {
	public GetItemCall(ApiContext apiContext) {
		super(apiContext);
	}

	public ItemType getItem(ItemIDType itemID) throws Exception {
		ItemType item = StubMarket.open().item(itemID.getValue());
		if (item == null) {
			throw new SdkSoapException("Invalid item ID: " + itemID.getValue());
		}
		return item;
	}
}
