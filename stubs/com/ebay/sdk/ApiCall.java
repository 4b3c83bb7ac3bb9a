// Stand-in for the eBay SDK class of this name: what every call has, its context, site, detail level and paging.
package com.ebay.sdk;

import com.ebay.soap.eBLBaseComponents.DetailLevelCodeType;
import com.ebay.soap.eBLBaseComponents.PaginationType;
import com.ebay.soap.eBLBaseComponents.SiteCodeType;

import java.util.List;

public abstract class ApiCall {
	private ApiContext apiContext;
	private SiteCodeType site;
	private DetailLevelCodeType[] detailLevel;
	private PaginationType pagination;
	private boolean hasMore;
	private int totalPages;

	public ApiCall() {
	}

	public ApiCall(ApiContext apiContext) {
		this.apiContext = apiContext;
	}

	public void setApiContext(ApiContext apiContext) {
		this.apiContext = apiContext;
	}

	public void setSite(SiteCodeType site) {
		this.site = site;
	}

	public void setDetailLevel(DetailLevelCodeType[] detailLevel) {
		this.detailLevel = detailLevel;
	}

	public PaginationType getPagination() {
		return pagination;
	}

	public void setPagination(PaginationType pagination) {
		this.pagination = pagination;
	}

	/**
	 * The page of the list that the pagination asks for (the whole list without one), noting
	 * whether more pages follow and how many there are.
	 */
	protected <T> List<T> page(List<T> all) {
		int size = pagination == null || pagination.getEntriesPerPage() == null ? Math.max(1, all.size())
				: pagination.getEntriesPerPage();
		int number = pagination == null || pagination.getPageNumber() == null ? 1 : Math.max(1, pagination.getPageNumber());
		int from = (int) Math.min(all.size(), (long) (number - 1) * size);
		int to = Math.min(all.size(), from + size);
		hasMore = to < all.size();
		totalPages = (all.size() + size - 1) / size;
		return all.subList(from, to);
	}

	protected boolean hasMore() {
		return hasMore;
	}

	protected int totalPages() {
		return totalPages;
	}
}
