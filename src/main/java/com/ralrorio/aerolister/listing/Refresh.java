/*
 * run works in a fixed order. It reads eBay's clock once and pages listings, then sales, into the
 * local store through ListingSynchronizer. It then calls endItemsBefore with that time and works
 * through relists, feedback, shipping marks, invoices and two kinds of thank-you mail, each from
 * its own DAO query. A failed action bumps that record's failure counter and saves the record, and
 * the loop goes on with the next record. The aborted flag is the only state shared with the
 * progress bar, and it is read before each page and each record.
 */
package com.ralrorio.aerolister.listing;

import com.ebay.soap.eBLBaseComponents.ItemType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserType;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.ItemDAO;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.TransactionDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.constants.AeroConstants;
import com.ralrorio.aerolister.core.BackgroundTask;
import com.ralrorio.aerolister.core.ServerApi;
import com.ralrorio.aerolister.gui.design.MyProgressBar;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Transaction;
import com.ralrorio.aerolister.model.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One refresh from eBay: syncs the listings and sales, then runs the automatic actions that are
 * due. An abort stops it between steps; the time of the last finished refresh is the user's
 * lastActTime.
 */
public class Refresh implements MyProgressBar.AbortNotifierAble {

	/**
	 * eBay's longest fixed listing, in days.
	 */
	private static final int LONGEST_LISTING_DAYS = 30;

	/**
	 * Volatile, so a write from another thread is seen by the checks in run.
	 */
	private volatile boolean aborted = false;

	private final EbayService ebay = EbayService.getInstance();

	private final ListingSynchronizer sync = ListingSynchronizer.getInstance();

	public void notifyAbortSent() {
		aborted = true;
	}

	/**
	 * Until this clears the flag, a later run skips both paging loops and returns at the first
	 * abort check, before any action and before lastActTime is set.
	 */
	public void setAbortFieldToDefault() {
		aborted = false;
	}

	public void run() throws Exception {
		final Calendar officialTime = ebay.getEbayOfficialTime();
		final Date now = officialTime.getTime();
		final User user = UserDAO.getCurrentUser();

		// Upper bound for the listing query is eBay time plus LONGEST_LISTING_DAYS, e.g. 1 March
		// 10:00 gives 31 March 10:00.
		final Calendar itemsEnd = (Calendar) officialTime.clone();
		itemsEnd.add(Calendar.DATE, LONGEST_LISTING_DAYS);
		// With no lastItemModTime the start comes from firstStart, otherwise from the
		// synchronizer; officialTime is cloned for each call so a change the callee makes to its
		// argument cannot move the time used later.
		final Date itemsStart = user.getLastItemModTime() == null ? firstStart(officialTime) : sync
				.computeItemStartDate((Calendar) officialTime.clone());
		// The loop passes the same dates each time and stops only on an empty page, so it relies
		// on ebay stepping through pages; this reset starts that stepping over.
		ebay.resetSellerList();
		List<ItemType> items;
		// The abort is seen only between pages, so a page already fetched is synced whole.
		while (!aborted && !(items = ebay.getSellerList(itemsStart, itemsEnd.getTime())).isEmpty()) {
			sync.syncItems(items.toArray(new ItemType[items.size()]), (Calendar) officialTime.clone());
		}

		final Date salesStart = user.getLastTrModTime() == null ? firstStart(officialTime) : sync
				.computeTransactionStartDate((Calendar) officialTime.clone());
		ebay.resetSellerTransactions();
		List<TransactionType> sales;
		// Sales are asked for up to now, not up to the 30-day bound used for listings.
		while (!aborted && !(sales = ebay.getSellerTransactions(salesStart, now, true)).isEmpty()) {
			sync.syncTransactions(sales.toArray(new TransactionType[sales.size()]), now, true, null);
		}

		// Returning here skips every action and leaves lastActTime unchanged.
		if (aborted)
			return;
		sync.endItemsBefore(now);

		// Of the action loops, only a relist failure is also reported through BackgroundTask.
		for (Item item : ItemDAO.findItemsDueForRelist(now)) {
			if (aborted)
				return;
			try {
				sync.markRelisted(item, ebay.relistItem(item));
			} catch (Exception e) {
				item.setRelistFailed(item.getRelistFailed() + 1);
				DbSessionHelper.save(item);
				BackgroundTask.reportError(e, "Relist of " + item.getItemID() + " failed:", "");
			}
		}

		for (Transaction t : TransactionDAO.findPaidUnfeedbacked(now)) {
			if (aborted)
				return;
			try {
				ebay.leaveFeedback(t.getItem(), SettingsDAO.getDefaultSettings().getFeedbackText(), t.getBuyerUsername(), t
						.getTransactionID());
				sync.markFeedbackLeft(t);
			} catch (Exception e) {
				// A refusal because feedback is already there is treated as success and marked the
				// same way.
				if (hasMessage(e, AeroConstants.FEEDBACK_ERROR_ALREADY_LEFT_FEEDBACK)) {
					sync.markFeedbackLeft(t);
				} else {
					t.setFeedbackFailed(t.getFeedbackFailed() + 1);
					DbSessionHelper.save(t);
				}
			}
		}

		for (Transaction t : TransactionDAO.findPaidUnshipped(now)) {
			if (aborted)
				return;
			try {
				ebay.completeSale(t.getItem(), t.getTransactionID());
				sync.markShipped(t);
			} catch (Exception e) {
				t.setShippedFailed(t.getShippedFailed() + 1);
				DbSessionHelper.save(t);
			}
		}

		// The seller is fetched once, lazily, only when some invoice is due; if that fetch throws,
		// seller stays null and the next transaction tries again.
		UserType seller = null;
		for (Transaction t : TransactionDAO.findReadyForInvoice()) {
			if (aborted)
				return;
			try {
				if (seller == null)
					seller = ebay.getUser(sync.getUsername());
				// Compares the seller's registration country code with the buyer's country code;
				// the result goes to sendInvoice.
				final boolean sameCountry = seller.getRegistrationAddress().getCountry().getValue().toString().equals(
						t.getBuyerCountyCode());
				ebay.sendInvoice(t.getItem(), t, officialTime, seller, sameCountry);
				sync.markInvoiceSent(t);
			} catch (Exception e) {
				// A failure is classed by its message: checkout already complete, invoice not
				// allowed, or an ordinary failure that bumps the counter; the record is saved in
				// every case.
				if (hasMessage(e, AeroConstants.INVOICE_ERROR_CHECKOUT_COMPLETE)) {
					t.setCheckOutComplete(true);
				} else if (hasMessage(e, AeroConstants.INVOICE_ERROR_INVALID_INTERNATIONAL)
						|| hasMessage(e, AeroConstants.INVOICE_ERROR_MIN_ONE_SHIPPING)) {
					t.setSendInvoiceForbidden(true);
				} else {
					t.setSendInvoiceFailed(t.getSendInvoiceFailed() + 1);
				}
				DbSessionHelper.save(t);
			}
		}

		for (Transaction t : TransactionDAO.findReadyForThxMail()) {
			if (aborted)
				return;
			// Settings are read again for each mail, and sendMail reports failure by its return
			// value rather than by an exception.
			if (sendMail(t, SettingsDAO.getDefaultSettings().getEmailText())) {
				sync.markThxMailSent(t);
			} else {
				t.setThxMailFailed(t.getThxMailFailed() + 1);
				DbSessionHelper.save(t);
			}
		}
		for (Transaction t : TransactionDAO.findReadyForPaidThxMail()) {
			if (aborted)
				return;
			if (sendMail(t, SettingsDAO.getDefaultSettings().getPaymentEmailText())) {
				sync.markThxPaidMailSent(t);
			} else {
				t.setThxMailPaidFailed(t.getThxMailPaidFailed() + 1);
				DbSessionHelper.save(t);
			}
		}

		// The local clock is stored here, not eBay's time held in now.
		user.setLastActTime(new Date());
		DbSessionHelper.save(user);
	}

	/**
	 * A user who never refreshed has no mark: start 30 days back, as clampStartWindow does for an
	 * old mark.
	 */
	private Date firstStart(Calendar officialTime) throws Exception {
		// Epoch zero stands for the missing mark, so it is older than any window and
		// clampStartWindow sets the start.
		final Calendar noMark = Calendar.getInstance();
		noMark.setTimeInMillis(0);
		return sync.clampStartWindow(noMark, (Calendar) officialTime.clone()).getTime();
	}

	private static boolean hasMessage(Exception e, String message) {
		// A null message never matches; otherwise any substring match counts.
		return e.getMessage() != null && e.getMessage().contains(message);
	}

	/**
	 * The mail goes to the buyer through the comm server, from the seller; true when it went.
	 */
	private static boolean sendMail(Transaction t, String text) {
		// A null result from sendErrorEmail means the mail went; any other result counts as a
		// failure.
		final User user = UserDAO.getCurrentUser();
		return ServerApi.sendErrorEmail(t.getBuyerEmailAddr(), t.getItem().getName(), text, user.getUsername(),
				"Thank-you mail to " + t.getBuyerUsername() + " failed:", user.getEmail()) == null;
	}
}
