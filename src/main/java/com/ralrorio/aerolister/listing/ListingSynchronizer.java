/*
 * Mirrors eBay listings and sales from the eBay SOAP API into stored Item and Transaction records,
 * and derives each item's relist, feedback and shipping schedule from its Settings. syncItems
 * creates or refreshes items, and syncTransactions creates or refreshes sales, lowering the item's
 * unsold count for each new sale. Both then call updateRelistState, which walks the next-item
 * chain to the newest listing before setting its relist time or ended status. Each sync stores the
 * latest timestamp it saw on the current user; computeItemStartCalendar and
 * computeTransactionStartCalendar read it back, clamped to a 30-day window, as the start of the
 * next query. Persistence goes through DbSessionHelper.save.
 */
package com.ralrorio.aerolister.listing;

import com.ebay.soap.eBLBaseComponents.AddressType;
import com.ebay.soap.eBLBaseComponents.CheckoutStatusCodeType;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ItemType;
import com.ebay.soap.eBLBaseComponents.ListingStatusCodeType;
import com.ebay.soap.eBLBaseComponents.SellingStatusType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserType;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.ItemDAO;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.TransactionDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.Transaction;
import com.ralrorio.aerolister.model.User;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class ListingSynchronizer {

	/**
	 * Eagerly created shared instance; the class has no other fields, so all state lives in the
	 * DAOs and the saved entities.
	 */
	private static ListingSynchronizer instance = new ListingSynchronizer();

	public static ListingSynchronizer getInstance() {
		return instance;
	}

	/**
	 * Builds an unsaved Item from a listing, with unsold set to the listed quantity; the caller
	 * saves it. The settings title is the listing title with the item ID appended, so title "Lamp"
	 * and ID 123 give "Lamp(123)".
	 */
	private Item createItem(ItemType eBayItem, Settings settings, java.util.Calendar itemModTime) {
		String sName = eBayItem.getTitle();
		final String sItemId = eBayItem.getItemID().getValue();
		final Item item = new Item();
		final SellingStatusType sellingStatus = eBayItem.getSellingStatus();
		item.setName(sName);
		item.setItemID(sItemId);
		Integer quantity = eBayItem.getQuantity();
		// A missing quantity is stored as 0 instead of passing null on to maxQuantity and unSold.
		if (quantity == null) {
			quantity = 0;
		}
		item.setMaxQuantity(quantity);

		item.setUnSold(quantity);
		item.setCurrency(eBayItem.getCurrency().getValue().toString());
		item.setSiteCode(eBayItem.getSite().getValue().toString());
		item.setPrice(sellingStatus.getCurrentPrice().getValue());
		boolean active = sellingStatus.getListingStatus().getValue().equals(ListingStatusCodeType._Active);
		item.setStatus(active ? Item.STATUS_ACTIVE : Item.STATUS_INACTIVE);
		item.setMyLastEndTime(eBayItem.getListingDetails().getEndTime().getTime());
		item.setAeroStatus(Item.AERO_STATUS_NOT_PRESET);
		item.setPaid(0);
		sName += "(" + sItemId + ")";
		settings.setTitle(sName);
		item.setSettings(settings);
		// Runs after the active/inactive status is set, so a listing already relisted on eBay ends
		// up STATUS_RELISTED and linked forward.
		final ItemIDType relistedItemID = eBayItem.getListingDetails().getRelistedItemID();
		if (relistedItemID != null) {
			item.setNextItemID(relistedItemID.getValue());
			item.setStatus(Item.STATUS_RELISTED);
		}
		// Settings and end time are set above because updateRelistState reads both.
		if (!active) {
			item.setUnSoldSurely(true);
			updateRelistState(item, false);
		}
		return item;
	}

	/**
	 * Refreshes status and end time from eBay. An ended listing with no recorded sales is flagged
	 * surely unsold, and any ended listing has its relist state recomputed. Saves the item itself.
	 */
	public void updateItem(Item item, ItemType eBayItem, java.util.Calendar itemModTime) {
		boolean active = eBayItem.getSellingStatus().getListingStatus().getValue().equals(ListingStatusCodeType._Active);
		item.setStatus(active ? Item.STATUS_ACTIVE : Item.STATUS_INACTIVE);
		item.setMyLastEndTime(eBayItem.getListingDetails().getEndTime().getTime());
		if (!active) {
			if (item.getSold() == 0) {
				item.setUnSoldSurely(true);
			}
			updateRelistState(item, false);
		}
		DbSessionHelper.save(item);
	}

	/**
	 * Returns null when the sold item is not stored locally, so syncTransactions skips sales of
	 * unsynced listings. The three mail flags are copied from the default settings at creation, so
	 * later changes to the defaults leave existing sales unchanged.
	 */
	private Transaction createTransaction(TransactionType eBayTransaction) {
		Item item = ItemDAO.findItemByItemId(eBayTransaction.getItem().getItemID().getValue());
		Transaction transaction = null;
		if (item != null) {
			transaction = new Transaction();
			transaction.setItem(item);
			transaction.setSoldQuantity(eBayTransaction.getQuantityPurchased());
			transaction.setBuyerUsername(eBayTransaction.getBuyer().getUserID().getValue());
			transaction.setTransactionID(eBayTransaction.getTransactionID());
			transaction.setCanSendThxMailAndInvoice(SettingsDAO.getDefaultSettings().isAutomaticalSendInvoiceAndThxMail());
			transaction.setCanSendThxPaidMail(SettingsDAO.getDefaultSettings().isAutomaticalSendPamentMail());
			transaction.setCopyEmailToSeller(SettingsDAO.getDefaultSettings().isCopyEmailToSeller());
		}
		return transaction;
	}

	/**
	 * Every relist, feedback and shipping choice starts at the not-preset marker with empty
	 * feedback text; copyRelistSettings overwrites them when the item continues an earlier
	 * listing.
	 */
	private Settings createDefaultSettings() {
		Settings settings = new Settings();
		settings.setRelistQuantity(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setRelistTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setRelistType(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setFeedbackTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setShippedTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setFeedbackText("");
		return settings;
	}

	/**
	 * A null array does nothing. The latest listing start time in the batch becomes the user's
	 * last item modification time, which computeItemStartCalendar uses as the next query start.
	 * Stored items already relisted are only saved again, not updated.
	 */
	public void syncItems(ItemType[] eBayItems, java.util.Calendar itemModTime) {
		if (eBayItems == null) {
			return;
		}
		Item item = null;
		Calendar maxLastModTimeTmp = null;
		for (ItemType eBayItem : eBayItems) {
			final Calendar currentItemStartTimeCal = eBayItem.getListingDetails().getStartTime();
			if (maxLastModTimeTmp == null || maxLastModTimeTmp.before(currentItemStartTimeCal)) {
				maxLastModTimeTmp = currentItemStartTimeCal;
			}
			final Settings settings = createDefaultSettings();
			item = ItemDAO.findItemByItemId(eBayItem.getItemID().getValue());
			if (item == null) {
				item = createItem(eBayItem, settings, (java.util.Calendar) itemModTime.clone());
				// A new listing whose ID is a stored item's next ID is that item's relist. It
				// inherits the relist count, status and settings, and its relist state is
				// recomputed from them.
				final Item previousItem = ItemDAO.findItemByNextItemId(item.getItemID());
				if (previousItem != null) {
					copyRelistSettings(previousItem, item);
					updateRelistState(item, false);
				}
			} else if (!item.getStatus().equals(Item.STATUS_RELISTED)) {
				updateItem(item, eBayItem, (java.util.Calendar) itemModTime.clone());
			}
			DbSessionHelper.save(item);
		}
		if (maxLastModTimeTmp != null) {
			updateLastItemModTime(maxLastModTimeTmp);
		}
	}

	/**
	 * Target must already have settings, as createItem ensures; target is linked back to source,
	 * and source is not changed.
	 */
	private void copyRelistSettings(Item source, Item target) {
		target.setPrevItemID(source.getItemID());
		target.setRelistedQuantity(source.getRelistedQuantity());
		target.setAeroStatus(source.getAeroStatus());
		Settings sourceSettings = source.getSettings();
		Settings targetSettings = target.getSettings();
		targetSettings.setRelistQuantity(sourceSettings.getRelistQuantity());
		targetSettings.setRelistTime(sourceSettings.getRelistTime());
		targetSettings.setRelistType(sourceSettings.getRelistType());
		targetSettings.setFeedbackTime(sourceSettings.getFeedbackTime());
		targetSettings.setShippedTime(sourceSettings.getShippedTime());
		targetSettings.setFeedbackText(sourceSettings.getFeedbackText());
	}

	/**
	 * Does nothing on null.
	 */
	public void updateLastItemModTime(Calendar maxLastModTimeTmp) {
		if (maxLastModTimeTmp != null) {
			setLastItemModTime(maxLastModTimeTmp.getTime());
		}
	}

	/**
	 * The lookup uses serverReturnedItemId when given, otherwise each sale's own item ID. A
	 * first-seen sale gets buyer details and reduces its item's unsold count. Every stored sale
	 * then has its checkout, feedback, shipping and payment flags refreshed. The latest
	 * modification time is stored only when updateLastTrModTime is true.
	 */
	public void syncTransactions(TransactionType[] eBayTransactions, java.util.Date date,
			boolean updateLastTrModTime, String serverReturnedItemId) {
		if (eBayTransactions == null)
			return;
		Calendar maxLastModTimeTmp = null;
		for (final TransactionType eBayTransaction : eBayTransactions) {
			Transaction transaction = TransactionDAO.findTransactionByIds(eBayTransaction.getTransactionID(),
					serverReturnedItemId == null ? eBayTransaction.getItem().getItemID().getValue()
							: serverReturnedItemId);
			final Calendar lastTimeModifiedCal = eBayTransaction.getStatus().getLastTimeModified();
			final Calendar paidTime = eBayTransaction.getPaidTime();
			if (transaction == null) {
				transaction = createTransaction(eBayTransaction);
				if (transaction != null) {
					final Item item = transaction.getItem();
					final UserType buyer = eBayTransaction.getBuyer();
					final String email = buyer.getEmail();
					// An address containing "invalid" in any case is not stored, and thanks mail
					// is forbidden for the sale.
					if (email != null && email.toLowerCase().contains("invalid")) {
						transaction.setSendThxMailForbidden(true);
					} else {
						transaction.setBuyerEmailAddr(email);
					}
					final AddressType shippingAddress = buyer.getBuyerInfo().getShippingAddress();
					transaction.setBuyerUsername(buyer.getUserID().getValue());
					transaction.setBuyerSiteCode(buyer.getSite().getValue().toString());
					transaction.setBuyerCountyCode(shippingAddress.getCountry().getValue().toString());
					transaction.setBuyerPostalCode(shippingAddress.getPostalCode());
					// Example: unSold 3 and sold 0 with a sale of 2 gives sold 2 and unSold 1. A
					// later sale of 1 reaches exactly 0, which marks the item surely sold and ends
					// it.
					final int soldQuantity = eBayTransaction.getQuantityPurchased();
					item.setSold(item.getSold() + soldQuantity);
					item.setUnSold(item.getUnSold() - soldQuantity);
					if (item.getUnSold() == 0) {
						item.setUnSoldSurely(false);
						item.setSoldSurely(true);
						// Only an active item becomes inactive; a relisted one keeps its status.
						if (item.getStatus().equals(Item.STATUS_ACTIVE)) {
							item.setStatus(Item.STATUS_INACTIVE);
						}
						// The end time becomes the moment of selling out, so any relist time
						// counts from there.
						item.setMyLastEndTime(eBayTransaction.getStatus().getLastTimeModified().getTime());
						updateRelistState(item, false);
					}
				}
			}
			if (transaction != null) {
				transaction.setEndTime(eBayTransaction.getCreatedDate().getTime());
				transaction.setLastModTime(lastTimeModifiedCal.getTime());
				transaction.setCheckOutComplete(eBayTransaction.getStatus().getCheckoutStatus()
						.equals(CheckoutStatusCodeType.CheckoutComplete));
				if (eBayTransaction.getFeedbackLeft() != null) {
					transaction.setFeedback(true);
				}
				if (eBayTransaction.getShippedTime() != null) {
					transaction.setShipped(true);
				}
				// Payment is handled once. The paid time and the feedback and shipping schedules
				// are set on the first sync that sees a paid time, and isPaid is true after that.
				if (eBayTransaction.getPaidTime() != null && !transaction.isPaid()) {
					transaction.setPaid(true);
					transaction.setPaidTime(paidTime.getTime());
					scheduleFeedback(transaction);
					scheduleShipping(transaction);
				}
				// Only saved sales move the marker; sales skipped for lack of a stored item do
				// not.
				if (maxLastModTimeTmp == null || maxLastModTimeTmp.before(lastTimeModifiedCal)) {
					maxLastModTimeTmp = lastTimeModifiedCal;
				}
				DbSessionHelper.save(transaction);
			}
		}
		if (updateLastTrModTime && maxLastModTimeTmp != null) {
			setLastTrModTime(maxLastModTimeTmp.getTime());
		}
	}

	// Follows the chain of relisted items to the newest one.
	public Item getLastRelistedItem(Item item) {
		Item last = item;
		Item next = null;
		do {
			next = ItemDAO.findItemByItemId(last.getNextItemID());
			if (next != null) {
				last = next;
			}
		} while (next != null);
		return last;
	}

	/**
	 * Works on the newest item in the chain, not on the given one. When relist time and quantity
	 * are both non-negative, and quantity is 0, fewer relists are done than allowed, or forceReset
	 * is set, the next relist is end time plus relistTime hours. Example: end 10:00, relistTime
	 * 24, quantity 3, relisted 1 gives 10:00 the next day. With relisted 3 and no reset, a preset
	 * item whose settings are set is marked ended instead.
	 */
	public void updateRelistState(Item item, boolean forceReset) {
		Item last = getLastRelistedItem(item);
		Settings settings = last.getSettings();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(last.getMyLastEndTime());
		int relistQuantity = settings.getRelistQuantity();
		int relistedQuantity = last.getRelistedQuantity();
		int relistTime = settings.getRelistTime();
		int relistType = settings.getRelistType();
		if ((relistTime >= 0) && (relistQuantity >= 0)
				&& ((relistQuantity == 0) || ((relistedQuantity < relistQuantity) || forceReset))) {
			cal.setTime(last.getMyLastEndTime());
			cal.add(java.util.Calendar.HOUR, relistTime);
			last.setRelistTime(cal.getTime());
			// A forced reset also restarts the relist count, so the chain can be relisted
			// relistQuantity more times.
			if (forceReset)
				last.setRelistedQuantity(0);
		} else {
			if (relistTime != Settings.NOT_PRESET_IN_COMBO_VALUE_INT
					&& relistQuantity != Settings.NOT_PRESET_IN_COMBO_VALUE_INT && !last.getAeroStatus().equals(Item.AERO_STATUS_NOT_PRESET)) {
				// Ends the item when the relist count is used up or equals -1, or when its sold
				// state conflicts with the relist type, such as a surely sold item set to relist
				// only unsold ones.
				if ((relistedQuantity >= relistQuantity) || (relistedQuantity == -1)
						|| (last.isSoldSurely() && (relistType == Settings.ONLY_FOR_UNSOLD_ITEMS_INT))
						|| (last.isUnSoldSurely() && (relistType == Settings.ONLY_FOR_SOLD_ITEMS_INT)))
					last.setAeroStatus(Item.AERO_STATUS_ENDED);
			}
		}
	}

	/**
	 * Feedback becomes due feedbackTime hours after payment; for example, paid at 09:00 with 48
	 * gives 09:00 two days later. A negative setting clears the date. Nothing happens once
	 * feedback is left or before payment, and the transaction is not saved here.
	 */
	public void scheduleFeedback(Transaction transaction) {
		if (transaction == null) {
			return;
		}
		Item item = transaction.getItem();
		if (transaction.isFeedback() || (transaction.getPaidTime() == null)) {
			return;
		}
		Settings settings = item.getSettings();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(transaction.getPaidTime());
		int feedbackTime = settings.getFeedbackTime();
		if (feedbackTime >= 0) {
			cal.add(java.util.Calendar.HOUR, feedbackTime);
			transaction.setFeedbackTime(cal.getTime());
		} else {
			transaction.setFeedbackTime(null);
		}
	}

	/**
	 * Same rule as scheduleFeedback, using shippedTime and the shipped flag.
	 */
	public void scheduleShipping(Transaction transaction) {
		if (transaction == null) {
			return;
		}
		Item item = transaction.getItem();
		if (transaction.isShipped() || (transaction.getPaidTime() == null)) {
			return;
		}
		Settings settings = item.getSettings();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(transaction.getPaidTime());
		int shippedTime = settings.getShippedTime();
		if (shippedTime >= 0) {
			cal.add(java.util.Calendar.HOUR, shippedTime);
			transaction.setShippedTime(cal.getTime());
		} else {
			transaction.setShippedTime(null);
		}
	}

	/**
	 * Each mark method sets its done flag, zeroes the matching failure counter, and saves at once.
	 */
	public void markShipped(Transaction transaction) {
		transaction.setShipped(true);
		transaction.setShippedFailed(0);
		DbSessionHelper.save(transaction);
	}

	public void markFeedbackLeft(Transaction transaction) {
		transaction.setFeedback(true);
		transaction.setFeedbackFailed(0);
		DbSessionHelper.save(transaction);
	}

	public void markInvoiceSent(Transaction transaction) {
		transaction.setSendInvoice(true);
		transaction.setSendInvoiceFailed(0);
		DbSessionHelper.save(transaction);
	}

	public void markThxMailSent(Transaction transaction) {
		transaction.setSendThxMail(true);
		transaction.setThxMailFailed(0);
		DbSessionHelper.save(transaction);
	}

	public void markThxPaidMailSent(Transaction transaction) {
		transaction.setSentThxPaidMail(true);
		transaction.setThxMailPaidFailed(0);
		DbSessionHelper.save(transaction);
	}

	/**
	 * Expired active items become inactive, and those with no sales are flagged surely unsold.
	 * Unlike updateItem, relist state is not recomputed here.
	 */
	public void endItemsBefore(Date today) {
		final List<Item> expiredItems = ItemDAO.findExpiredActiveItems(today);
		for (Item item : expiredItems) {
			if (item.getSold() == 0) {
				item.setUnSoldSurely(true);
			}
			item.setStatus(Item.STATUS_INACTIVE);
			DbSessionHelper.save(item);
		}
	}

	public Date computeItemStartDate(final Calendar currentTime) throws Exception {
		return computeItemStartCalendar(currentTime).getTime();
	}

	/**
	 * The start of the next item query is the user's last item modification time, clamped to 30
	 * days.
	 */
	public Calendar computeItemStartCalendar(final Calendar currentTime) throws Exception {
		final Calendar filterStartCal = Calendar.getInstance();
		filterStartCal.setTime(UserDAO.getCurrentUser().getLastItemModTime());
		return clampStartWindow(filterStartCal, currentTime);
	}

	/**
	 * Days are counted by integer division, so 29 days and 23 hours counts as 29 and keeps the
	 * stored start. At 30 or more, currentTime itself is moved back and returned, which changes
	 * the caller's calendar. Otherwise the given filterStartCal is returned.
	 */
	public Calendar clampStartWindow(final Calendar filterStartCal,
			final Calendar currentTime) throws Exception {
		final long NUMBER_OF_MILISECONDS_IN_DAY = 1000 * 60 * 60 * 24;
		long daysBetween = (currentTime.getTimeInMillis() - filterStartCal
				.getTimeInMillis())
				/ NUMBER_OF_MILISECONDS_IN_DAY;
		Calendar resultStartCal = filterStartCal;
		if (daysBetween >= 30) {
			// Start 30 days back plus one minute from the current time.
			currentTime.add(Calendar.DATE, -30);
			currentTime.add(Calendar.MINUTE, 1);
			resultStartCal = currentTime;
		}
		return resultStartCal;
	}

	/**
	 * Stored on the current user and read back by computeItemStartCalendar.
	 */
	public void setLastItemModTime(Date date) {
		User user = UserDAO.getCurrentUser();
		UserDAO.getCurrentUser().setLastItemModTime(date);
		DbSessionHelper.save(user);
	}

	/**
	 * Records a successful relist: adds one to the user's license quantity and to the item's
	 * relist count, links the new ID and clears the failure count. Saves the item and the user.
	 */
	public void markRelisted(Item item, String newItemId) {
		User user = UserDAO.getCurrentUser();
		user.setLicenseQuantity(user.getLicenseQuantity() + 1);
		item.setRelistedQuantity(item.getRelistedQuantity() + 1);
		item.setStatus(Item.STATUS_RELISTED);
		item.setNextItemID(newItemId);
		item.setRelistFailed(0);
		DbSessionHelper.save(item);
		DbSessionHelper.save(user);
	}

	/**
	 * Only links the new ID; status and counts stay as they are.
	 */
	public void linkNextItem(Item item, String newItemId) {
		item.setNextItemID(newItemId);
		DbSessionHelper.save(item);
	}

	public String getUsername() {
		return UserDAO.getCurrentUser().getUsername();
	}

	public List<Item> getAllItems() {
		return ItemDAO.findRelistedItems();
	}

	public Date computeTransactionStartDate(final Calendar currentTime) throws Exception {
		return computeTransactionStartCalendar(currentTime).getTime();
	}

	/**
	 * Same as computeItemStartCalendar, but starts from the last transaction modification time.
	 */
	public Calendar computeTransactionStartCalendar(final Calendar currentTime) throws Exception {
		final Calendar filterStartCal = Calendar.getInstance();
		filterStartCal.setTime(UserDAO.getCurrentUser().getLastTrModTime());
		return clampStartWindow(filterStartCal, currentTime);
	}

	/**
	 * Stored on the current user and read back by computeTransactionStartCalendar.
	 */
	public void setLastTrModTime(Date date) {
		User user = UserDAO.getCurrentUser();
		UserDAO.getCurrentUser().setLastTrModTime(date);
		DbSessionHelper.save(user);
	}
}
