// Stand-in for the eBay SDK class of this name: the account, token and eBay user of the calls.
package com.ebay.sdk;

public class ApiCredential {
	private ApiAccount apiAccount;
	private String eBayToken;
	private eBayAccount eBayAccount = new eBayAccount();

	public void setApiAccount(ApiAccount apiAccount) {
		this.apiAccount = apiAccount;
	}

	public void seteBayToken(String eBayToken) {
		this.eBayToken = eBayToken;
	}

	public eBayAccount geteBayAccount() {
		return eBayAccount;
	}

	public void seteBayAccount(eBayAccount eBayAccount) {
		this.eBayAccount = eBayAccount;
	}
}
