// Stand-in for the eBay SDK class of this name: holds the settings shared by every call.
package com.ebay.sdk;

public class ApiContext {
	private ApiCredential apiCredential;
	private ApiLogging apiLogging;
	private CallRetry callRetry;
	private int timeout;
	private String apiServerUrl;

	public ApiCredential getApiCredential() {
		return apiCredential;
	}

	public void setApiCredential(ApiCredential apiCredential) {
		this.apiCredential = apiCredential;
	}

	public void setApiLogging(ApiLogging apiLogging) {
		this.apiLogging = apiLogging;
	}

	public void setCallRetry(CallRetry callRetry) {
		this.callRetry = callRetry;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setApiServerUrl(String apiServerUrl) {
		this.apiServerUrl = apiServerUrl;
	}
}
