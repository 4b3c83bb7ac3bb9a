// Stand-in for the eBay SDK class of this name: the eBay user a token is fetched for.
package com.ebay.sdk;

public class eBayAccount {
	private String username;

	public void setUsername(String username) {
		this.username = username;
	}
}
