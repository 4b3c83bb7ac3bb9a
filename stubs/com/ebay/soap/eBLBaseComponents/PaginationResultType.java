// Stand-in for the eBay SDK class of this name: how many pages a list has.
package com.ebay.soap.eBLBaseComponents;

public class PaginationResultType {
	private final Integer totalNumberOfPages;

	public PaginationResultType(Integer totalNumberOfPages) {
		this.totalNumberOfPages = totalNumberOfPages;
	}

	public Integer getTotalNumberOfPages() {
		return totalNumberOfPages;
	}
}
