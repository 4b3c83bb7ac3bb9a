// Stand-in for the eBay SDK class of this name: eBay's clock, this machine's.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;

import java.util.Calendar;

public class GeteBayOfficialTimeCall extends ApiCall {
	public Calendar geteBayOfficialTime() {
		return Calendar.getInstance();
	}
}
