/*
 * Wraps eBay Trading SDK calls behind one singleton that sends every request through a single
 * static ApiContext. The context is built when the class loads: account IDs, the server URL and
 * the sign-in constants are picked by AeroConstants.IS_REAL_USER, with a retry policy, a timeout
 * and SOAP logging. Seller list, seller transaction and feedback paging keep their call objects
 * and page counters in instance fields, so a caller gets one page per call and resets before
 * starting a new range. fetchAuthToken runs a browser sign-in, polls ServerApi for the result, and
 * puts the fetched token into the shared credential that every other call uses.
 */
package com.ralrorio.aerolister.listing;

import com.ebay.sdk.ApiAccount;
import com.ebay.sdk.ApiContext;
import com.ebay.sdk.ApiCredential;
import com.ebay.sdk.ApiLogging;
import com.ebay.sdk.CallRetry;
import com.ebay.sdk.SdkSoapException;
import com.ebay.sdk.TimeFilter;
import com.ebay.sdk.call.CompleteSaleCall;
import com.ebay.sdk.call.FetchTokenCall;
import com.ebay.sdk.call.GetFeedbackCall;
import com.ebay.sdk.call.GetItemCall;
import com.ebay.sdk.call.GetItemShippingCall;
import com.ebay.sdk.call.GetItemTransactionsCall;
import com.ebay.sdk.call.GetItemsAwaitingFeedbackCall;
import com.ebay.sdk.call.GetOrderTransactionsCall;
import com.ebay.sdk.call.GetSellerEventsCall;
import com.ebay.sdk.call.GetSellerListCall;
import com.ebay.sdk.call.GetSellerTransactionsCall;
import com.ebay.sdk.call.GetUserCall;
import com.ebay.sdk.call.GeteBayOfficialTimeCall;
import com.ebay.sdk.call.LeaveFeedbackCall;
import com.ebay.sdk.call.RelistItemCall;
import com.ebay.sdk.call.SendInvoiceCall;
import com.ebay.sdk.eBayAccount;
import com.ebay.sdk.helper.ui.BrowserLauncher;
import com.ebay.soap.eBLBaseComponents.CommentTypeCodeType;
import com.ebay.soap.eBLBaseComponents.CountryCodeType;
import com.ebay.soap.eBLBaseComponents.DetailLevelCodeType;
import com.ebay.soap.eBLBaseComponents.FeedbackDetailType;
import com.ebay.soap.eBLBaseComponents.InsuranceDetailsType;
import com.ebay.soap.eBLBaseComponents.InternationalShippingServiceOptionsType;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ItemTransactionIDArrayType;
import com.ebay.soap.eBLBaseComponents.ItemTransactionIDType;
import com.ebay.soap.eBLBaseComponents.ItemType;
import com.ebay.soap.eBLBaseComponents.OrderType;
import com.ebay.soap.eBLBaseComponents.PaginationType;
import com.ebay.soap.eBLBaseComponents.SendInvoiceRequestType;
import com.ebay.soap.eBLBaseComponents.ShippingDetailsType;
import com.ebay.soap.eBLBaseComponents.ShippingServiceOptionsType;
import com.ebay.soap.eBLBaseComponents.SiteCodeType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserIDType;
import com.ebay.soap.eBLBaseComponents.UserType;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.TransactionDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.ServerApi;
import com.ralrorio.aerolister.license.LicenseStatus;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.gui.design.MyProgressBar;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Transaction;

import java.net.ConnectException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.axis.types.Token;

/**
 * A final class whose one static instance is shared by all callers of getInstance, so they also
 * share its page counters, cached paging calls and cancelled flag.
 */
public final class EbayService {

	private static final EbayService INSTANCE = new EbayService();

	private static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";

	private static final String SANDBOX_APP_ID = "YOUR_SANDBOX_APP_ID";

	private static final String SANDBOX_CERT_ID = "YOUR_SANDBOX_CERT_ID";

	/**
	 * Endpoint strings are stored encoded and turned into usable values by LicenseStatus.decode
	 * when the class initializes. Each is chosen between sandbox and production here, in the
	 * static block or in updateServerUrl.
	 */
	private static final String SANDBOX_SIGNIN_URL = LicenseStatus.decode("isuo;.0lz-t`occny-fabx/bpl0vt.fAbxJRBOJ-ekm>ThhmJm");

	private static final String SANDBOX_PROXY_SERVER_URL = LicenseStatus.decode("isuot90.qqpwz-jmjspm/gv.fabx`rbmeapw");

	private static final String SANDBOX_SERVER_URL = LicenseStatus.decode("isuot90.boj-t`occny-fabx/bpl0vt`qh");

        private static final String DEVELOPER_ID_ALT = "YOUR_DEVELOPER_ID";

	private static final String PRODUCTION_APP_ID = "YOUR_PRODUCTION_APP_ID";

	private static final String PRODUCTION_CERT_ID = "YOUR_PRODUCTION_CERT_ID";

	private static final String PRODUCTION_PROXY_SERVER_URL = LicenseStatus.decode("isuot90.qqpwz-jmjspm/gv.fabx");

	private static final String PRODUCTION_SERVER_URL = LicenseStatus.decode("isuot90.boj-fabx/bpl0vt`qh");

	private static final String PRODUCTION_SIGNIN_URL = LicenseStatus.decode("isuo;.0lz-fabx/bpl0vt.fAbxJRBOJ-ekm>ThhmJm");

	private static final String SANDBOX_RUNAME = LicenseStatus.decode("JMJSPM`HU^Tnmtu,JMJSPMJSTNE0DNB,{cqpy");
	private static final String PRODUCTION_RUNAME = LicenseStatus.decode("JMJSPM`HU^Tnmtu,JMJSPMJSTNO22EQ,rypfoddog");

	/**
	 * Fixed at class load. fetchAuthToken adds these as the base URL and the runame parameter of
	 * the sign-in link.
	 */
	private final static String RUNAME = AeroConstants.IS_REAL_USER ? PRODUCTION_RUNAME : SANDBOX_RUNAME;
	private final static String SIGNIN_URL = AeroConstants.IS_REAL_USER ? PRODUCTION_SIGNIN_URL : SANDBOX_SIGNIN_URL;

	/**
	 * fetchAuthToken checks this before each step and on every registration poll. Nothing in
	 * fetchAuthToken clears it, so once it is set every later call returns null or fails until
	 * setCancelled(false) is called.
	 */
	private boolean cancelled = false;

	/**
	 * 30 seconds
	 */
	public static final int API_TIMEOUT = 30 * 1000;

	/**
	 * 6 minutes
	 */
	public static final int REGISTRATION_TIMEOUT = 6 * 60 * 1000;

	/**
	 * Every call in this class is built on this one context, so a token or server URL set on it
	 * affects all later requests.
	 */
	private static final ApiContext API_CONTEXT;

	/**
	 * The next seller list page to request. It starts at 1 and goes up by one after each request.
	 */
	private int sellerListPageNumber = 1;

	private int sellerTransactionsPageNumber = 1;

	private GetSellerTransactionsCall sellerTransactionsCall = null;

	private GetSellerListCall sellerListCall = null;

	/**
	 * The last feedback page requested, not the next one. It is 0 after a reset because
	 * getFeedbackForUser increments it before each request.
	 */
	private int feedbackPageNumber;

	private GetFeedbackCall feedbackCall;

	/**
	 * The grand total reported by the latest GetFeedback response. It decides whether
	 * getFeedbackForUser asks for another page.
	 */
	private int feedbackGrandTotal;

	static {
		API_CONTEXT = new ApiContext();
		ApiCredential apiCredential = new ApiCredential();

		ApiAccount apiAccount = new ApiAccount();

		ApiLogging apiLogging = new ApiLogging();

		CallRetry retry = new CallRetry();

		API_CONTEXT.setApiLogging(apiLogging);

		// Up to 2 retries, 1000 ms apart, made only for the listed API error codes or an
		// SdkSoapException. Other errors reach the caller on the first failure.
		retry.setMaximumRetries(2);
		retry.setDelayTime(1000);
		retry.setTriggerApiErrorCodes(new Token[] { new Token("10007"), new Token("931"), new Token("521"), new Token("124") });
		retry.setTriggerExceptions(new Class[] { SdkSoapException.class });
		API_CONTEXT.setCallRetry(retry);

		API_CONTEXT.setTimeout(API_TIMEOUT);

		apiAccount.setDeveloper(AeroConstants.IS_REAL_USER ? DEVELOPER_ID : DEVELOPER_ID);
		apiAccount.setApplication(AeroConstants.IS_REAL_USER ? PRODUCTION_APP_ID : SANDBOX_APP_ID);
		apiAccount.setCertificate(AeroConstants.IS_REAL_USER ? PRODUCTION_CERT_ID : SANDBOX_CERT_ID);

		apiCredential.setApiAccount(apiAccount);

		// getCurrentUser must return a user at this point, because a null here would make class
		// initialization fail. Without a stored token, the credential holds only the account until
		// fetchAuthToken sets one.
		final String token = UserDAO.getCurrentUser().getAuthToken();
		if (token != null) {
			apiCredential.seteBayToken(token);
		}

		API_CONTEXT.setApiCredential(apiCredential);

		// This must come after API_CONTEXT is assigned at the top of the block, because
		// updateServerUrl writes the URL into it.
		updateServerUrl();

		// This replaces the ApiLogging set earlier in the block. The context ends up logging SOAP
		// messages and exceptions.
		apiLogging = new ApiLogging();
		apiLogging.setEnableLogging(true);
		apiLogging.setLogSOAPMessages(true);
		apiLogging.setLogExceptions(true);

		API_CONTEXT.setApiLogging(apiLogging);
	}

	/**
	 * Reads the proxy setting on each call. For example, a real user with the proxy on gets
	 * PRODUCTION_PROXY_SERVER_URL. Because the context is shared, calling this again after the
	 * setting changes redirects every later request.
	 */
	public static void updateServerUrl() {
		final String serverUrl;
		if (AeroConstants.IS_REAL_USER) {
			serverUrl = SettingsDAO.getDefaultSettings().isUseProxy() ? PRODUCTION_PROXY_SERVER_URL : PRODUCTION_SERVER_URL;
		} else {
			serverUrl = SettingsDAO.getDefaultSettings().isUseProxy() ? SANDBOX_PROXY_SERVER_URL : SANDBOX_SERVER_URL;
		}
		API_CONTEXT.setApiServerUrl(serverUrl);
	}

	public static EbayService getInstance() {
		return INSTANCE;
	}

	/**
	 * Must be called before requesting a new date range. getSellerList reads its dates only while
	 * sellerListCall is null.
	 */
	public void resetSellerList() {
		sellerListPageNumber = 1;
		sellerListCall = null;
	}

	/**
	 * Returns one page per call. The first call after a reset builds the request with an end-time
	 * filter and 200 entries per page. Later calls reuse that request and ignore the dates passed
	 * in. Example: 450 matching items come back as 200, 200 and 50 over three calls. A fourth call
	 * makes no request and returns an empty list, because the last response reported no more
	 * items.
	 */
	public List<ItemType> getSellerList(Date startTime, Date endTime) throws Exception {
		final List<ItemType> result = new ArrayList<ItemType>();
		PaginationType pagination = null;
		boolean newCall = false;
		if (sellerListCall == null) {
			newCall = true;
			sellerListCall = new GetSellerListCall(API_CONTEXT);
			DetailLevelCodeType[] detailCode = { DetailLevelCodeType.ItemReturnDescription };
			sellerListCall.setDetailLevel(detailCode);
			Calendar start = Calendar.getInstance();
			start.setTime(startTime);

			Calendar end = Calendar.getInstance();
			end.setTime(endTime);

			// If the range is reversed, the end becomes the start Calendar itself, so the filter
			// covers a single instant instead of being rejected.
			if (end.before(start))
				end = start;
			TimeFilter timeFilter = new TimeFilter(start, end);
			sellerListCall.setEndTimeFilter(timeFilter);

			pagination = new PaginationType();
			pagination.setEntriesPerPage(200);
			sellerListCall.setPagination(pagination);

		} else {
			pagination = sellerListCall.getPagination();
		}
		// Fetch the next page, if there is one.
		if (sellerListCall.getHasMoreItems() || newCall) {
			// The page number is set on the PaginationType object the call already holds, so the
			// change is part of the next request.
			pagination.setPageNumber(sellerListPageNumber);
			ItemType[] items = sellerListCall.getSellerList();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					result.add(items[i]);
				}
			}
			// Advanced only after a request, so a call that skips the request leaves the counter
			// unchanged.
			sellerListPageNumber++;
		}
		return result;

	}

	/**
	 * Sends one unpaged request per call. The flag picks whether the window filters on
	 * modification time or on end time. A null response becomes an empty array, so callers can
	 * always read its length.
	 */
	public ItemType[] getSellerEvents(Date startTime, Date endTime, boolean usingModifiedTime) throws Exception {
		GetSellerEventsCall call = new GetSellerEventsCall(API_CONTEXT);
		Calendar start = Calendar.getInstance();
		start.setTime(startTime);

		Calendar end = Calendar.getInstance();
		end.setTime(endTime);

		if (end.before(start)) {
			end = start;
		}

		TimeFilter filter = new TimeFilter(start, end);
		if (usingModifiedTime) {
			call.setModTimeFilter(filter);
		} else {
			call.setEndTimeFilter(filter);
		}

		ItemType[] sellerEvents = call.getSellerEvents();

		if (sellerEvents == null) {
			sellerEvents = new ItemType[0];
		}

		return sellerEvents;
	}

	/**
	 * Collects events over the whole range by splitting it into windows that each return fewer
	 * than 3000 events. A response of 3000 or more is dropped and its window is requested again at
	 * half the size. Once a window passes, its events are kept and the next window runs from its
	 * end to the final end time.
	 */
	public List<ItemType> getAllSellerEvents(Date startTime, Date endTime, boolean usingModifiedTime) throws Exception {
		List<ItemType> result = new ArrayList<ItemType>();
		ItemType[] items = new ItemType[0];

		Date finalEndTime = endTime;

		Date currentStartTime = startTime;
		Date currentEndTime = endTime;
		boolean processed;
		do {
			// Halve the range while a request returns 3000 or more events.
			do {
				items = getSellerEvents(currentStartTime, currentEndTime, usingModifiedTime);
				if (items.length >= 3000) {
					// Midpoint in epoch milliseconds. Example: a window from 0 h to 8 h that
					// returns 3500 events becomes 0 h to 4 h. If that returns 1200 events, they
					// are added and the next window is 4 h to 8 h.
					long middleTime = (currentEndTime.getTime() + currentStartTime.getTime()) / 2;
					Calendar calNewEndTime = Calendar.getInstance();
					calNewEndTime.setTimeInMillis(middleTime);
					currentEndTime = calNewEndTime.getTime();
					processed = true;
				} else {
					processed = false;
				}
			} while (processed);

			result.addAll(Arrays.asList(items));
			// Continues only while the window just added ends before the requested end. A reversed
			// input range stops here after one request.
			processed = currentEndTime.compareTo(finalEndTime) < 0;
			if (processed) {
				currentStartTime = currentEndTime;
				currentEndTime = finalEndTime;
			}
		} while (processed);

		return result;
	}

	/**
	 * Needed before a new date range, for the same reason as resetSellerList.
	 */
	public void resetSellerTransactions() {
		sellerTransactionsPageNumber = 1;
		sellerTransactionsCall = null;
	}

	/**
	 * Also returns one page per call, and later calls ignore the dates and the details flag. The
	 * details flag only adds the ItemReturnDescription detail level to the first request. The loop
	 * never repeats: it either breaks before a request when no transactions remain, or breaks
	 * after one page.
	 */
	public List<TransactionType> getSellerTransactions(Date startTime, Date endTime, boolean details) throws Exception {
		final List<TransactionType> result = new ArrayList<TransactionType>();

		PaginationType pagination = null;
		boolean newCall = false;
		if (sellerTransactionsCall == null) {
			newCall = true;
			sellerTransactionsCall = new GetSellerTransactionsCall(API_CONTEXT);
			if (details) {
				DetailLevelCodeType[] detailCode = { DetailLevelCodeType.ItemReturnDescription };
				sellerTransactionsCall.setDetailLevel(detailCode);
			}
			Calendar start = Calendar.getInstance();
			start.setTime(startTime);

			Calendar end = Calendar.getInstance();
			end.setTime(endTime);

			if (end.before(start))
				end = start;

			TimeFilter timeFilter = new TimeFilter(start, end);
			sellerTransactionsCall.setTimeFilter(timeFilter);

			pagination = new PaginationType();
			pagination.setEntriesPerPage(200);
			sellerTransactionsCall.setPagination(pagination);

		} else {
			pagination = sellerTransactionsCall.getPagination();

		}

		do {

			// Fetch the next page, if there is one.
			if (!sellerTransactionsCall.getHasMoreTransactions() && !newCall) {
				break; // from while (true)
			}

			pagination.setPageNumber(sellerTransactionsPageNumber);

			TransactionType[] transactions = sellerTransactionsCall.getSellerTransactions();
			if (transactions != null) {
				for (int i = 0; i < transactions.length; i++) {

					result.add(transactions[i]);
				}
			}

			sellerTransactionsPageNumber++;
			break;
		} while (true);
		return result;
	}

	/**
	 * Looks up unpaid transactions from the local store that date from the same time one day ago
	 * or later. It sends their item and transaction ID pairs in one GetOrderTransactions request
	 * and prints each order's checkout status, plus each transaction's checkout status and paid
	 * time, to standard output.
	 */
	public void printRecentOrders() throws Exception {
		GetOrderTransactionsCall call = new GetOrderTransactionsCall(API_CONTEXT);

		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.DAY_OF_MONTH, -1);
		List<Transaction> unpaidTransactionsSince = TransactionDAO.findUnpaidTransactionsSince(cal.getTime());

		ItemTransactionIDArrayType itemTransactionIDList = new ItemTransactionIDArrayType();
		// The array is sized to the list, so the loop below fills every slot in the order the list
		// gives.
		ItemTransactionIDType[] itemIdArray = new ItemTransactionIDType[unpaidTransactionsSince.size()];
		int i = 0;
		for (Transaction transaction : unpaidTransactionsSince) {
			ItemTransactionIDType itemId = new ItemTransactionIDType();
			final ItemIDType idt = new ItemIDType(transaction.getItem().getItemID());
			itemId.setItemID(idt);
			itemId.setTransactionID(transaction.getTransactionID());
			itemIdArray[i] = itemId;
			i++;
		}

		itemTransactionIDList.setItemTransactionID(itemIdArray);
		call.setItemTransactionIDArray(itemTransactionIDList);
		itemTransactionIDList = call.getItemTransactionIDArray();

		OrderType[] orders = call.getOrderTransactions().getOrder();
		for (int j = 0; j < orders.length; j++) {
			System.out.println(orders[j].getCheckoutStatus().getStatus().getValue());
			TransactionType[] transactions = orders[j].getTransactionArray().getTransaction();
			for (int j2 = 0; j2 < transactions.length; j2++) {
				System.out.println(transactions[j2].getStatus().getCheckoutStatus().getValue());
				System.out.println(transactions[j2].getPaidTime());
			}
		}
	}

	public void resetFeedbackPaging() {
		// The page number is incremented before each request, so the next request is page 1.
		feedbackPageNumber = 0;
		// Dropping the call and the total means the next getFeedbackForUser starts from a fresh
		// count.
		feedbackCall = null;
		feedbackGrandTotal = 0;

	}

	/**
	 * The page number is the instance field, incremented before each request, so the first page
	 * requested depends on resetFeedbackPaging and on earlier calls. Every page fetched is returned.
	 */
	public FeedbackDetailType[] getFeedbackForUser(String username) throws Exception {
		// Each call builds a new request but reads and advances the shared feedbackPageNumber.
		List<FeedbackDetailType> all = new ArrayList<FeedbackDetailType>();
		FeedbackDetailType[] result = null;
		GetFeedbackCall feedbackGetCall = new GetFeedbackCall(API_CONTEXT);
		DetailLevelCodeType[] detailCode = { DetailLevelCodeType.ReturnAll };
		feedbackGetCall.setDetailLevel(detailCode);
		feedbackGetCall.setUserID(new UserIDType(username));

		PaginationType pagination = new PaginationType();
		pagination.setEntriesPerPage(200);
		feedbackGetCall.setPagination(pagination);

		// loop all pages
		do {
			// Iterate through the pages until the grand total of the
			// last GetFeedback response is covered.
			pagination.setPageNumber(++feedbackPageNumber);
			result = feedbackGetCall.getFeedback();
			all.addAll(Arrays.asList(result));
			for (FeedbackDetailType feedback : result) {
				System.out.println("ITEMID:" + feedback.getItemID().toString());
				CommentTypeCodeType commentType = feedback.getCommentType();
				String commentText = feedback.getCommentText();
				commentType.toString();
				commentText.toString();
				if (feedback.getTransactionID() != null) {
					System.out.println("TRID:" + feedback.getTransactionID().toString());
				}
			}
			// Example: a grand total of 450 requests pages 1 and 2 (450 > 200 and 450 > 400) and
			// stops after page 3 (450 > 600 is false). The counter is left at 3, so a later call
			// without a reset starts at page 4.
			feedbackGrandTotal = feedbackGetCall.getGrandTotal();
			System.out.println(feedbackPageNumber);
			System.out.println(feedbackGrandTotal);
		} while (feedbackGrandTotal > 200 * feedbackPageNumber);
		return all.toArray(new FeedbackDetailType[all.size()]);
	}

	/**
	 * Always requests at least one page. The page count comes from the latest response. Example:
	 * with 2 pages in total, pages 1 and 2 are requested, the counter reaches 3, which is more
	 * than 2, and the loop ends.
	 */
	public TransactionType[] getItemsAwaitingFeedback() throws Exception {
		List<TransactionType> result = new ArrayList<TransactionType>();
		GetItemsAwaitingFeedbackCall feedbackGetCall = new GetItemsAwaitingFeedbackCall(API_CONTEXT);

		PaginationType pagination = new PaginationType();
		pagination.setEntriesPerPage(200);
		feedbackGetCall.setPagination(pagination);

		// loop all pages
		int pageNumber = 1;
		do {
			// Iterate through the pages until the current page is beyond the
			// total pages according to the last GetItemsAwaitingFeedback response.
			pagination.setPageNumber(pageNumber);
			feedbackGetCall.getItemsAwaitingFeedback();
			TransactionType[] returnedTransaction = feedbackGetCall.getReturnedTransaction();
			if (returnedTransaction != null) {
				for (int i = 0; i < returnedTransaction.length; i++) {
					result.add(returnedTransaction[i]);
				}
			}
			pageNumber++;
		} while (pageNumber <= feedbackGetCall.getReturnedPaginationResult().getTotalNumberOfPages().intValue());
		return result.toArray(new TransactionType[result.size()]);
	}

	/**
	 * The relist request carries only the item ID and the site derived from the stored site code.
	 * The returned ID is the one eBay assigned to the relisted item.
	 */
	public String relistItem(Item item) throws Exception {
		ItemType itemType = new ItemType();
		itemType.setItemID(new ItemIDType(item.getItemID()));

		RelistItemCall relistItemCall = new RelistItemCall(API_CONTEXT);
		SiteCodeType siteCodeType = SiteCodeType.fromString(item.getSiteCode());
		relistItemCall.setSite(siteCodeType);
		relistItemCall.setItemToBeRelisted(itemType);
		relistItemCall.relistItem();
		return relistItemCall.getReturnedItemID().getValue();
	}

	/**
	 * Uses the context's default detail level. sendInvoice relies on this to read the listing's
	 * shipping details.
	 */
	public ItemType getItem(Item item) throws Exception {
		GetItemCall getItemCall = new GetItemCall(API_CONTEXT);
		SiteCodeType siteCodeType = SiteCodeType.fromString(item.getSiteCode());
		getItemCall.setSite(siteCodeType);
		return getItemCall.getItem(new ItemIDType(item.getItemID()));
	}

	/**
	 * The feedback is always sent as Positive. Only the comment text, the item, the transaction
	 * and the target user vary.
	 */
	public void leaveFeedback(Item item, String comment, String targetUserID, String transactionId) throws Exception {
		LeaveFeedbackCall leaveFeedbackCall = new LeaveFeedbackCall(API_CONTEXT);
		leaveFeedbackCall.setSite(SiteCodeType.fromString(item.getSiteCode()));

		FeedbackDetailType feedbackDetailType = new FeedbackDetailType();
		feedbackDetailType.setItemID(new ItemIDType(item.getItemID()));
		feedbackDetailType.setCommentText(comment);
		feedbackDetailType.setCommentType(CommentTypeCodeType.Positive);
		leaveFeedbackCall.setTransactionID(transactionId);
		leaveFeedbackCall.setTargetUser(new UserIDType(targetUserID));
		leaveFeedbackCall.setFeedbackDetail(feedbackDetailType);
		leaveFeedbackCall.leaveFeedback();
	}

	/**
	 * Marks the sale as shipped for the given item and transaction on the item's site.
	 */
	public void completeSale(Item item, String transactionId) throws Exception {
		CompleteSaleCall completeSaleCall = new CompleteSaleCall(API_CONTEXT);
		completeSaleCall.setSite(SiteCodeType.fromString(item.getSiteCode()));
		completeSaleCall.setItemID(item.getItemID());
		completeSaleCall.setTransactionID(transactionId);
		completeSaleCall.setShipped(true);
		completeSaleCall.completeSale();
	}

	/**
	 * The ReturnAll detail level asks for the full user record.
	 */
	public UserType getUser(String newUserID) throws Exception {

		GetUserCall getUserCall = new GetUserCall(API_CONTEXT);
		DetailLevelCodeType[] detailCode = { DetailLevelCodeType.ReturnAll };
		getUserCall.setDetailLevel(detailCode);
		getUserCall.setUserID(newUserID);

		return getUserCall.getUser();

	}

	/**
	 * Asks for the shipping cost of the sold quantity to the buyer's country and postal code. The
	 * country comes from the transaction's stored code through CountryCodeType.fromString.
	 */
	private ShippingDetailsType getItemShipping(Item item, Transaction transaction) throws Exception {
		ShippingDetailsType result = null;
		DetailLevelCodeType[] detailLevel = { DetailLevelCodeType.ReturnAll, DetailLevelCodeType.ItemReturnAttributes,
				DetailLevelCodeType.ItemReturnDescription
		};
		GetItemShippingCall call = new GetItemShippingCall(API_CONTEXT);
		call.setDetailLevel(detailLevel);
		call.setQuantitySold(transaction.getSoldQuantity());
		call.setItemID(new ItemIDType(item.getItemID()));
		call.setDestinationCountryCode(CountryCodeType.fromString(transaction.getBuyerCountyCode()));
		call.setDestinationPostalCode(transaction.getBuyerPostalCode());

		return call.getItemShipping();
	}

	/**
	 * Searches the item's transactions that were modified between the stored transaction's last
	 * modification time and currentTime, 200 per page, for one with a matching transaction ID. It
	 * returns null when no page contains it.
	 */
	public TransactionType findItemTransaction(Transaction transaction, Calendar currentTime) throws Exception {
		TransactionType result = null;
		String itemId = transaction.getItem().getItemID();
		String transactionId = transaction.getTransactionID();
		SiteCodeType siteCode = SiteCodeType.fromString(transaction.getItem().getSiteCode());

		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(transaction.getLastModTime());
		Calendar toCalendar = currentTime;

		boolean noMoreTransactions = false;

		GetItemTransactionsCall call = new GetItemTransactionsCall(API_CONTEXT);
		DetailLevelCodeType[] detailCode = { DetailLevelCodeType.ItemReturnDescription };
		call.setDetailLevel(detailCode);
		call.setSite(siteCode);
		TimeFilter modifiedTimeFilter = new TimeFilter(fromCalendar, toCalendar);
		call.setItemID(new ItemIDType(itemId));
		call.setModifiedTimeFilter(modifiedTimeFilter);

		PaginationType pagination = new PaginationType();
		pagination.setEntriesPerPage(200);
		call.setPagination(pagination);

		int pageNumber = 1;
		do {
			// Iterate through the pages until the transaction is found
			// or there are no more transactions.
			pagination.setPageNumber(pageNumber);

			TransactionType[] transactions = call.getItemTransactions();
			if (transactions != null) {
				for (int i = 0; i < transactions.length; i++) {
					if (transactions[i].getTransactionID().equals(transactionId)) {
						result = transactions[i];
						break;
					}
				}
				// The page advances only when a page came back. A null page instead ends the
				// search through noMoreTransactions.
				pageNumber++;
			} else {
				noMoreTransactions = true;
			}
			// Called after every page, whether or not the transaction was found.
			LicenseStatus.checkLicense();

		} while (result == null && call.getHasMoreTransactions() && noMoreTransactions != true);
		return result;
	}

	/**
	 * Copies options from the live listing into the invoice. A seller in the buyer's country (type
	 * 0) gets the domestic shipping options and insurance. Otherwise (type 1) the international
	 * options and insurance are used. If the listing has no shipping details, only the IDs and the
	 * email-copy flag are sent.
	 */
	public void sendInvoice(Item item, Transaction transaction, Calendar currentTime, UserType sellerUser,
			final boolean sellerInTheSameCountry) throws Exception {

		final int sendInvoiceType = sellerInTheSameCountry ? 0 : 1;
		String itemId = item.getItemID();
		String transactionId = transaction.getTransactionID();
		SiteCodeType siteCode = SiteCodeType.fromString(item.getSiteCode());

		SendInvoiceCall sendInvoiceCall = new SendInvoiceCall(API_CONTEXT);

		sendInvoiceCall.setSite(siteCode);
		SendInvoiceRequestType sendInvoiceRequest = new SendInvoiceRequestType();
		sendInvoiceCall.setSendInvoiceRequest(sendInvoiceRequest);

		sendInvoiceRequest.setItemID(new ItemIDType(itemId));
		sendInvoiceRequest.setTransactionID(transactionId);
		sendInvoiceRequest.setEmailCopyToSeller(transaction.isCopyEmailToSeller());

		// A separate GetItem request. The invoice's options come from the listing as it is now,
		// not from the stored item.
		final ItemType itemWithOptions = getItem(item);

		final ShippingDetailsType shippingDetails = itemWithOptions.getShippingDetails();
		if (shippingDetails != null) {

			ShippingServiceOptionsType[] shippingServiceOptions = shippingDetails.getShippingServiceOptions();
			InternationalShippingServiceOptionsType[] internationalShippingServiceOption = shippingDetails
					.getInternationalShippingServiceOption();

			InsuranceDetailsType insuranceDetails = null;
			// sellerUser must have a registration address, because it is read here for logging.
			BackgroundTask.logInfo("Seller country ID:" + sellerUser.getRegistrationAddress().getCountry());
			BackgroundTask.logInfo("Buyer country ID:" + transaction.getBuyerCountyCode());
			BackgroundTask.logInfo("Item site code:" + item.getSiteCode());
			BackgroundTask.logInfo("Buyes site code:" + transaction.getBuyerSiteCode());
			// Example: for a domestic sale whose listing has no domestic options, neither branch
			// runs, because the international branch needs type 1. Insurance then stays null and
			// no shipping options are set.
			if (shippingServiceOptions != null && sendInvoiceType == 0) {
				sendInvoiceRequest.setShippingServiceOptions(shippingDetails.getShippingServiceOptions());
				sendInvoiceRequest.setInsuranceFee(shippingDetails.getInsuranceFee());
				sendInvoiceRequest.setInsuranceOption(shippingDetails.getInsuranceOption());
				insuranceDetails = shippingDetails.getInsuranceDetails();
			} else if (internationalShippingServiceOption != null && sendInvoiceType != 0) {
				sendInvoiceRequest.setInternationalShippingServiceOptions(internationalShippingServiceOption);
				insuranceDetails = shippingDetails.getInternationalInsuranceDetails();
			}
			// When present, the insurance details overwrite the fee and option set by the domestic
			// branch.
			if (insuranceDetails != null) {
				sendInvoiceRequest.setInsuranceFee(insuranceDetails.getInsuranceFee());
				sendInvoiceRequest.setInsuranceOption(insuranceDetails.getInsuranceOption());
			}
			sendInvoiceRequest.setSalesTax(shippingDetails.getSalesTax());

			// The listing's payment instructions are sent as the invoice's checkout instructions.
			sendInvoiceRequest.setCheckoutInstructions(shippingDetails.getPaymentInstructions());

		}
		sendInvoiceCall.sendInvoice();

	}

	public Calendar getEbayOfficialTime() throws Exception {
		// The context is attached with a setter instead of the constructor, but it is the same
		// shared context.
		GeteBayOfficialTimeCall call = new GeteBayOfficialTimeCall();
		call.setApiContext(API_CONTEXT);
		return call.geteBayOfficialTime();
	}

	/**
	 * The value fetchAuthToken returns: the token string and the hard expiration time reported by
	 * FetchTokenCall.
	 */
	public static class AuthToken {
		private String token;
		private Calendar hardExpirationTime;

		public Calendar getHardExpirationTime() {
			return hardExpirationTime;
		}

		public void setHardExpirationTime(Calendar hardExpirationTime) {
			this.hardExpirationTime = hardExpirationTime;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

	}

	/**
	 * Flow: clear the shared token, set the username, make a secret ID, register with ServerApi,
	 * open the sign-in page, poll every 2000 ms for up to REGISTRATION_TIMEOUT, then fetch the
	 * token with the same secret ID. Returns null if cancelled before registration starts.
	 */
	public AuthToken fetchAuthToken(String loginOrProxyId, String progressBarMessage) throws Throwable {
		AuthToken authToken = null;
		if (!cancelled) {
			// The stored token is cleared first, so the shared context has no token while
			// registration is pending and after a failure. An earlier sign-in dropped the account.
			API_CONTEXT.getApiCredential().seteBayToken(null);
			API_CONTEXT.getApiCredential().seteBayAccount(new eBayAccount());
			API_CONTEXT.getApiCredential().geteBayAccount().setUsername(loginOrProxyId);

			// generate random secret ID
			// to be sent to registration service
			final String secretID = generateSecretId();

			// MessageFormat fills the three placeholders in order: the base sign-in URL, then sid
			// and runame as query parameters.
			final String signInUrl = MessageFormat.format("{0}&sid={1}&runame={2}", SIGNIN_URL, secretID, RUNAME);

			if (!cancelled) {

				ServerApi.register(loginOrProxyId);

				BrowserLauncher.openURL(signInUrl);

				// poll the registration status while it is pending
				String result = "";
				int total_timeout = 0;
				int poll_timeout = 2000;
				// The status is requested before the cancelled flag is checked on each pass. At
				// most 360000 / 2000 = 180 sleeps run. Once the limit is reached, the status is no
				// longer requested and result keeps its last value.
				while (total_timeout < EbayService.REGISTRATION_TIMEOUT
						&& (result = ServerApi.getRegistrationStatus(loginOrProxyId)).equals(ServerApi.resultRequestInReg) && !cancelled) {
					Thread.sleep(poll_timeout);
					total_timeout += poll_timeout;
				}
				// A cancel, or any final status other than success before the limit, raises the
				// generic Exception. Only reaching the limit without a cancel raises
				// ConnectException.
				if (cancelled || total_timeout >= EbayService.REGISTRATION_TIMEOUT || !(result.equals(ServerApi.resultSuccessInReg))) {
					if (cancelled || total_timeout < EbayService.REGISTRATION_TIMEOUT) {
						throw new Exception("Registration failed. Please try again in a few minutes later.");
					} else {
						throw new ConnectException("Connection timed out.");
					}
				} else {
					MyProgressBar.setText(progressBarMessage);
					ApiCredential apiCredential = API_CONTEXT.getApiCredential();
					eBayAccount ebayAccount = new eBayAccount();
					ebayAccount.setUsername(loginOrProxyId);
					// FetchTokenCall needs the account username on the credential. Afterwards the
					// credential holds the new token and no account.
					apiCredential.seteBayAccount(ebayAccount);

					FetchTokenCall call = new FetchTokenCall(API_CONTEXT);
					call.setSecretID(secretID);
					String token = call.fetchToken();

					Calendar hardExpirationTime = call.getHardExpirationTime();
					authToken = new AuthToken();
					authToken.setToken(token);
					authToken.setHardExpirationTime(hardExpirationTime);
					apiCredential.seteBayToken(token);
					apiCredential.seteBayAccount(null);
				}
			}
		}
		return authToken;
	}

	/**
	 * This method returns a simple String of randomly generated letters
	 * with the length being passed to it.
	 * 
	 * @param length - The length of the String to be random generated.
	 * @return A random String comprised of only letters.
	 */
	private static String randomLetters(int length) {
		Random RNG = new SecureRandom();

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < length; ++i) {
			// nextInt(26) gives 0 to 25, and adding 97 maps that onto the code points of 'a' to
			// 'z'. For example, 0 gives 'a' and 25 gives 'z'.
			sb.append((char) (RNG.nextInt(26) + 97));
		}

		return sb.toString();
	}

	/**
	 * This is a utility method for generating a random String using
	 * the <code>randomLetters</code> method to be used as the secret ID
	 * when fetching the token.
	 * 
	 * @see #randomLetters(int)
	 * @return A random 36 letter String comprised of only letters.
	 */
	private static String generateSecretId() {
		// The length is AeroConstants.SECRET_RANDOM_NUMBER_LENGTH. fetchAuthToken sends this one
		// string both as sid in the sign-in URL and as the FetchTokenCall secret ID, so both must
		// use the same value.
		return randomLetters(AeroConstants.SECRET_RANDOM_NUMBER_LENGTH);
	}

	public void setCancelled(boolean b) {
		// fetchAuthToken reads this flag, which stays as set until changed here.
		this.cancelled = b;
	}

	/**
	 * A mutable pair of shipping details and one service option from them. Both are null when
	 * built with the empty constructor.
	 */
	private class ShippingPair {
		private ShippingDetailsType shippingDetails = null;

		private ShippingServiceOptionsType option = null;

		public ShippingPair(ShippingDetailsType shippingDetails, ShippingServiceOptionsType option) {
			this.shippingDetails = shippingDetails;
			this.option = option;
		}

		public ShippingPair() {
		}

		public ShippingDetailsType getShippingDetails() {
			return shippingDetails;
		}

		public void setShippingDetails(ShippingDetailsType shippingDetails) {
			this.shippingDetails = shippingDetails;
		}

		public ShippingServiceOptionsType getShippingServiceOptions() {
			return this.option;
		}

		public void setShippingServiceOptions(ShippingServiceOptionsType option) {
			this.option = option;
		}
	}

}
