package com.ralrorio.aerolister.model;

/**
 * The document the comm server answers with, filled by Castor: licences on offer, a payment, or an
 * error.
 */
public class AeroDocument {
	private Licences licences;
	private Payment payment;
	private String error;

	public Licences getLicences() {
		return licences;
	}

	public void setLicences(Licences licences) {
		this.licences = licences;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
