// Stand-in for the eBay SDK class of this name: a listing's shipping services and payment instructions (no insurance or sales tax).
package com.ebay.soap.eBLBaseComponents;

public class ShippingDetailsType {
	private final ShippingServiceOptionsType[] shippingServiceOptions;
	private final InternationalShippingServiceOptionsType[] internationalShippingServiceOption;
	private final String paymentInstructions;

	public ShippingDetailsType(ShippingServiceOptionsType[] shippingServiceOptions,
			InternationalShippingServiceOptionsType[] internationalShippingServiceOption, String paymentInstructions) {
		this.shippingServiceOptions = shippingServiceOptions;
		this.internationalShippingServiceOption = internationalShippingServiceOption;
		this.paymentInstructions = paymentInstructions;
	}

	public ShippingServiceOptionsType[] getShippingServiceOptions() {
		return shippingServiceOptions;
	}

	public InternationalShippingServiceOptionsType[] getInternationalShippingServiceOption() {
		return internationalShippingServiceOption;
	}

	public String getPaymentInstructions() {
		return paymentInstructions;
	}

	/**
	 * These getters always return null, since the stub keeps no insurance or sales tax; the SDK
	 * class returns whatever the listing's response held.
	 */
	public AmountType getInsuranceFee() {
		return null;
	}

	public InsuranceOptionCodeType getInsuranceOption() {
		return null;
	}

	public InsuranceDetailsType getInsuranceDetails() {
		return null;
	}

	public InsuranceDetailsType getInternationalInsuranceDetails() {
		return null;
	}

	public SalesTaxType getSalesTax() {
		return null;
	}
}
