// Stand-in for the eBay SDK class of this name: logs the address it is asked to open and opens nothing.
package com.ebay.sdk.helper.ui;

import org.apache.log4j.Logger;

public class BrowserLauncher {
	private static final Logger logger = Logger.getLogger(BrowserLauncher.class);

	public static void openURL(String url) {
		logger.info("Browser asked to open " + url);
	}
}
