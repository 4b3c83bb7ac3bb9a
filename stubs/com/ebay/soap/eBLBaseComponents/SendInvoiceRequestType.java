// Stand-in for the eBay SDK class of this name: what an invoice to a buyer carries.
package com.ebay.soap.eBLBaseComponents;

public class SendInvoiceRequestType {
	private ItemIDType itemID;
	private String transactionID;
	/**
	 * Email copy, insurance, sales tax and checkout instructions have setters but no getters here,
	 * unlike the SDK class, so nothing reads them back.
	 */
	private Boolean emailCopyToSeller;
	private ShippingServiceOptionsType[] shippingServiceOptions;
	private InternationalShippingServiceOptionsType[] internationalShippingServiceOptions;
	private AmountType insuranceFee;
	private InsuranceOptionCodeType insuranceOption;
	private SalesTaxType salesTax;
	private String checkoutInstructions;

	public ItemIDType getItemID() {
		return itemID;
	}

	public void setItemID(ItemIDType itemID) {
		this.itemID = itemID;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setEmailCopyToSeller(Boolean emailCopyToSeller) {
		this.emailCopyToSeller = emailCopyToSeller;
	}

	public ShippingServiceOptionsType[] getShippingServiceOptions() {
		return shippingServiceOptions;
	}

	public void setShippingServiceOptions(ShippingServiceOptionsType[] shippingServiceOptions) {
		this.shippingServiceOptions = shippingServiceOptions;
	}

	public InternationalShippingServiceOptionsType[] getInternationalShippingServiceOptions() {
		return internationalShippingServiceOptions;
	}

	public void setInternationalShippingServiceOptions(InternationalShippingServiceOptionsType[] internationalShippingServiceOptions) {
		this.internationalShippingServiceOptions = internationalShippingServiceOptions;
	}

	public void setInsuranceFee(AmountType insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	public void setInsuranceOption(InsuranceOptionCodeType insuranceOption) {
		this.insuranceOption = insuranceOption;
	}

	public void setSalesTax(SalesTaxType salesTax) {
		this.salesTax = salesTax;
	}

	public void setCheckoutInstructions(String checkoutInstructions) {
		this.checkoutInstructions = checkoutInstructions;
	}
}
