// Stand-in for the eBay SDK class of this name: records the seller's feedback on a sale, once.
package com.ebay.sdk.call;

import com.ebay.sdk.ApiCall;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.SdkSoapException;
import com.ebay.sdk.StubMarket;
import com.ebay.soap.eBLBaseComponents.FeedbackDetailType;
import com.ebay.soap.eBLBaseComponents.UserIDType;

import java.util.Calendar;

public class LeaveFeedbackCall extends ApiCall {
	private String transactionID;
	private UserIDType targetUser;
	private FeedbackDetailType feedbackDetail;

	public LeaveFeedbackCall(ApiContext apiContext) {
		super(apiContext);
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setTargetUser(UserIDType targetUser) {
		this.targetUser = targetUser;
	}

	public void setFeedbackDetail(FeedbackDetailType feedbackDetail) {
		this.feedbackDetail = feedbackDetail;
	}

	/**
	 * Ignores the target user and saves the feedback in the local StubMarket store; eBay's real
	 * call sends the target user with the feedback.
	 */
	public void leaveFeedback() throws Exception {
		StubMarket market = StubMarket.open();
		String sale = market.sale(feedbackDetail.getItemID().getValue(), transactionID);
		if (market.get(sale + "feedback") != null) {
			throw new SdkSoapException("You have already left feedback for this transaction");
		}
		String text = feedbackDetail.getCommentText();
		market.set(sale + "feedback", text == null ? "" : text);
		market.set(sale + "feedback.type", feedbackDetail.getCommentType().getValue());
		market.setTime(sale + "modified", Calendar.getInstance());
		market.save();
	}
}
