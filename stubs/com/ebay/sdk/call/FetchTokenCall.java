// Stand-in for the eBay SDK class of this name: eBay's sign-in, a plain stand-in that hands out a new token.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;

import java.util.Calendar;
import java.util.UUID;

public class FetchTokenCall extends ApiCall {
	private String secretID;
	private Calendar hardExpirationTime;

	public FetchTokenCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setSecretID(String secretID) {
		this.secretID = secretID;
	}

	public Calendar getHardExpirationTime() {
		return hardExpirationTime;
	}

	/**
	 * A token holds for 18 months.
	 */
	public String fetchToken() {
		hardExpirationTime = Calendar.getInstance();
		hardExpirationTime.add(Calendar.MONTH, 18);
		return "stub-token-" + UUID.randomUUID();
	}
}
