// Stand-in for the eBay SDK class of this name: one feedback on a sale.
package com.ebay.soap.eBLBaseComponents;

/**
 * Holds only four fields; eBay's class also has the commenting user, the comment time and others.
 */
public class FeedbackDetailType {
	private ItemIDType itemID;
	private String transactionID;
	private String commentText;
	private CommentTypeCodeType commentType;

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

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public CommentTypeCodeType getCommentType() {
		return commentType;
	}

	public void setCommentType(CommentTypeCodeType commentType) {
		this.commentType = commentType;
	}
}
