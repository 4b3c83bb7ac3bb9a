// Stand-in for the eBay SDK class of this name: the logging switches of the calls.
package com.ebay.sdk;

public class ApiLogging {
	private boolean enableLogging;
	private boolean logSOAPMessages;
	private boolean logExceptions;

	public void setEnableLogging(boolean enableLogging) {
		this.enableLogging = enableLogging;
	}

	public void setLogSOAPMessages(boolean logSOAPMessages) {
		this.logSOAPMessages = logSOAPMessages;
	}

	public void setLogExceptions(boolean logExceptions) {
		this.logExceptions = logExceptions;
	}
}
