package com.ralrorio.aerolister.model;

/**
 * A payment the comm server has set up; its hash goes with the PayPal order.
 */
public class Payment {
	private String hash;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
