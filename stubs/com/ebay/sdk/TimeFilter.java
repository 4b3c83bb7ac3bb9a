// Stand-in for the eBay SDK class of this name: a time range, both ends included.
package com.ebay.sdk;

import java.util.Calendar;

public class TimeFilter {
	private final Calendar timeFrom;
	private final Calendar timeTo;

	public TimeFilter(Calendar timeFrom, Calendar timeTo) {
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
	}

	public boolean contains(Calendar time) {
		return time != null && !time.before(timeFrom) && !time.after(timeTo);
	}
}
