// Stand-in for the eBay SDK class of this name: insurance terms; the stand-in's market keeps none, so it has no values.
package com.ebay.soap.eBLBaseComponents;

public class InsuranceDetailsType {
	public AmountType getInsuranceFee() {
		return null;
	}

	public InsuranceOptionCodeType getInsuranceOption() {
		return null;
	}
}
