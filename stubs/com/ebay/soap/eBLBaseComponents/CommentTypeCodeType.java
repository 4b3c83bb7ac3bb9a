// Stand-in for the eBay SDK class of this name: the kind of a feedback.
package com.ebay.soap.eBLBaseComponents;

public class CommentTypeCodeType extends StubCodeType {
	public static final CommentTypeCodeType Positive = new CommentTypeCodeType("Positive");

	private CommentTypeCodeType(String value) {
		super(value);
	}

	public static CommentTypeCodeType fromString(String value) {
		return new CommentTypeCodeType(value);
	}
}
