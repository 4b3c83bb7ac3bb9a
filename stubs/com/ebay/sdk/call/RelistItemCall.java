// Stand-in for the eBay SDK class of this name: lists an ended listing again under a new ID.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ItemType;

import java.util.Calendar;

public class RelistItemCall extends ApiCall {
	private ItemType itemToBeRelisted;
	private ItemIDType returnedItemID;

	public RelistItemCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setItemToBeRelisted(ItemType itemToBeRelisted) {
		this.itemToBeRelisted = itemToBeRelisted;
	}

	public ItemIDType getReturnedItemID() {
		return returnedItemID;
	}

	/**
	 * The new listing is the old one starting now, for as long as the old one ran.
	 */
	public void relistItem() throws Exception {
		StubMarket market = StubMarket.open();
		String oldId = itemToBeRelisted.getItemID().getValue();
		ItemType old = new GetItemCall(null).getItem(itemToBeRelisted.getItemID());
		String newId = market.newItemId();
		market.copyItem(oldId, newId);
		Calendar now = Calendar.getInstance();
		Calendar end = (Calendar) now.clone();
		end.setTimeInMillis(now.getTimeInMillis() + old.getListingDetails().getEndTime().getTimeInMillis()
				- old.getListingDetails().getStartTime().getTimeInMillis());
		market.setTime("item." + newId + ".start", now);
		market.setTime("item." + newId + ".end", end);
		market.set("item." + oldId + ".relistedId", newId);
		market.setTime("item." + oldId + ".modified", now);
		market.save();
		returnedItemID = new ItemIDType(newId);
	}
}
