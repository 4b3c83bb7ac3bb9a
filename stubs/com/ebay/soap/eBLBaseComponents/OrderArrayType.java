// Stand-in for the eBay SDK class of this name: a list of orders.
package com.ebay.soap.eBLBaseComponents;

public class OrderArrayType {
	private final OrderType[] order;

	public OrderArrayType(OrderType[] order) {
		this.order = order;
	}

	public OrderType[] getOrder() {
		return order;
	}
}
