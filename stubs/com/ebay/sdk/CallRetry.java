// Stand-in for the eBay SDK class of this name: the retry settings of the calls.
package com.ebay.sdk;

import org.apache.axis.types.Token;

public class CallRetry {
	private int maximumRetries;
	private int delayTime;
	private Token[] triggerApiErrorCodes;
	private Class[] triggerExceptions;

	public void setMaximumRetries(int maximumRetries) {
		this.maximumRetries = maximumRetries;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setTriggerApiErrorCodes(Token[] triggerApiErrorCodes) {
		this.triggerApiErrorCodes = triggerApiErrorCodes;
	}

	public void setTriggerExceptions(Class[] triggerExceptions) {
		this.triggerExceptions = triggerExceptions;
	}
}
