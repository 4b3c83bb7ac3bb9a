// Stand-in for the eBay SDK class of this name: records an invoice to the buyer of a sale with its shipping services.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.SdkSoapException;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.CheckoutStatusCodeType;
import com.ebay.soap.eBLBaseComponents.SendInvoiceRequestType;

import java.util.Calendar;

public class SendInvoiceCall extends ApiCall {
	private SendInvoiceRequestType sendInvoiceRequest;

	public SendInvoiceCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setSendInvoiceRequest(SendInvoiceRequestType sendInvoiceRequest) {
		this.sendInvoiceRequest = sendInvoiceRequest;
	}

	/**
	 * Stores only the shipping service names locally, dropping insurance, tax, instructions and
	 * the seller copy, which the real call sends to eBay.
	 */
	public void sendInvoice() throws Exception {
		StubMarket market = StubMarket.open();
		String sale = market.sale(sendInvoiceRequest.getItemID().getValue(), sendInvoiceRequest.getTransactionID());
		if (CheckoutStatusCodeType.CheckoutComplete.getValue().equals(market.get(sale + "checkout"))) {
			throw new SdkSoapException("Checkout is completed for this item");
		}
		String domestic = StubMarket.services(sendInvoiceRequest.getShippingServiceOptions());
		String international = StubMarket.services(sendInvoiceRequest.getInternationalShippingServiceOptions());
		if (domestic.isEmpty() && international.isEmpty()) {
			throw new SdkSoapException("At least one shipping option is required");
		}
		market.set(sale + "invoice", domestic + (domestic.isEmpty() || international.isEmpty() ? "" : ",") + international);
		market.setTime(sale + "modified", Calendar.getInstance());
		market.save();
	}
}
