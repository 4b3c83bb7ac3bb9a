// Stand-in for the eBay SDK class of this name: which page of a list a call asks for, and its size.
package com.ebay.soap.eBLBaseComponents;

public class PaginationType {
	private Integer entriesPerPage;
	private Integer pageNumber;

	public Integer getEntriesPerPage() {
		return entriesPerPage;
	}

	public void setEntriesPerPage(Integer entriesPerPage) {
		this.entriesPerPage = entriesPerPage;
	}

	public Integer getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}
}
