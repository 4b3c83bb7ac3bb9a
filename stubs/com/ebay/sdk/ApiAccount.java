// Stand-in for the eBay SDK class of this name: the developer's application keys.
package com.ebay.sdk;

public class ApiAccount {
	private String developer;
	private String application;
	private String certificate;

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
}
