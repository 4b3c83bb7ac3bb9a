// Stand-in for the eBay SDK class of this name: an error answer of eBay's servers.
package com.ebay.sdk;

public class SdkSoapException extends Exception {
	public SdkSoapException(String message) {
		super(message);
	}
}
