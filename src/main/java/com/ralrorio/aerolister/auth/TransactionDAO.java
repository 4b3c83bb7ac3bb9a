/*
 * Transaction lookups, each one a queryList call with bound named parameters. Single-result
 * finders return the first match or null. The other finders pick transactions whose boolean flags
 * show a pending step (payment, feedback, shipping, invoice or thank-you mail) and whose time
 * limits are met, so callers can act on them. Only findTransactionsEndedAfter passes true for
 * eviction.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.Transaction;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class TransactionDAO extends QueryBase {
	
	public static Transaction findTransactionByEbayItemId(final String id) {
		Transaction t = null;
		List<Transaction> lista = queryList(null, "Transaction", "ebayItemID=:ebayItemId", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("ebayItemId", id);
			}
		}, false);
		// First matching row or null.
		if (lista.size()>0) {
			t = lista.get(0);
		}
		return t;
	}

	public static Transaction findTransactionByIds(final String transactionId, final String itemId) {
		Transaction t = null;
		// Both ids must match; itemId is compared with the linked item's itemID through the item
		// association.
		List<Transaction> lista = queryList(null, "Transaction", "transactionID=:transactionId" +
				" and item.itemID=:itemId", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("transactionId", transactionId);
				query.setString("itemId", itemId);
			}
		}, false);
		if (lista.size()>0) {
			t = lista.get(0);
		}
		return t;
	}

	public static List<Transaction> findTransactionsEndedAfter(String order,
			boolean asc, final Date fromTime) {
		// fromTime is exclusive; order and asc become the order by clause built in QueryBase.
		return queryList(null, "Transaction", "endTime>:fromTime", order, asc, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setTimestamp("fromTime", fromTime);
			}
		}, true);
	}

	/**
	 * Loads every matching row only to test whether any exist; the item is bound as an entity, so
	 * it is compared by its identifier.
	 */
	public static boolean existsForItemSince(final Item item, final Date fromTime) {
		boolean result = false;
		List<Transaction> ts = queryList(null, "Transaction", "item=:actItem and endTime>:fromTime", null, false, new ParamBinder() {			
			@Override
			public void bindParameters(Query query) {
				query.setTimestamp("fromTime", fromTime);
				query.setEntity("actItem", item);
			}
		}, false);
		if (ts.size()>0) result = true;
		return result;
	}

	public static List<Transaction> findUnpaidTransactionsSince(final Date entryDate) {
		// Unpaid transactions ending at or after entryDate; this bound is inclusive, unlike the
		// exclusive one in findTransactionsEndedAfter.
		return queryList(null, "Transaction", "paid=:paidStatus and endTime>=:lastDate", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("paidStatus", false);
				query.setTimestamp("lastDate", entryDate);				
			}
		}, false);
	}

	public static List<Transaction> findPaidUnfeedbacked(final Date actDate) {
		// Two different feedbackTime properties are used: the transaction's own timestamp must be
		// at or before actDate, and the linked settings' integer must differ from
		// NOT_PRESET_IN_COMBO_VALUE_INT. Example: a paid, unfeedbacked transaction whose
		// feedbackTime is an hour before actDate qualifies only if its settings' value is
		// something else.
		return queryList(null, "Transaction", "paid=:paidStatus and feedback=:feedbackStatus and feedbackTime<=:actDate and item.settings.feedbackTime<>:notPresetType", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("paidStatus", true);
				query.setBoolean("feedbackStatus", false);
				query.setTimestamp("actDate", actDate);
				query.setInteger("notPresetType", Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
			}
		}, false);
	}

	public static List<Transaction> findPaidUnshipped(final Date actDate) {
		// Same structure as findPaidUnfeedbacked, using the shipped flag and the shippedTime
		// properties of the transaction and of its settings.
		return queryList(null, "Transaction", "paid=:paidStatus and shipped=:shippedStatus and shippedTime<=:actDate and item.settings.shippedTime<>:notPresetType", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("paidStatus", true);
				query.setBoolean("shippedStatus", false);
				query.setTimestamp("actDate", actDate);
				query.setInteger("notPresetType", Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
			}
		}, false);
	}

	public static List<Transaction> findReadyForInvoice() {
		// All four conditions must hold: invoice not yet sent, sending allowed, checkout not
		// complete and invoice not forbidden.
		return queryList(null, "Transaction", "sendInvoice=:sendInvoiceStatus and canSendThxMailAndInvoice=:canSend and checkOutComplete=:checkOutCompleteStatus and sendInvoiceForbidden=:sendInvoiceForbiddenStatus", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("sendInvoiceStatus", false);
				query.setBoolean("canSend", true);
				query.setBoolean("checkOutCompleteStatus", false);
				query.setBoolean("sendInvoiceForbiddenStatus", false);
			}
		}, false);
	}

	public static List<Transaction> findReadyForThxMail() {
		// No payment condition here; only the mail, permission and forbidden flags are checked.
		return queryList(null, "Transaction", "sendThxMail=:thxMailStatus and canSendThxMailAndInvoice=:canSend and sendThxMailForbidden=:forbiddenStatus", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("thxMailStatus", false);
				query.setBoolean("canSend", true);
				query.setBoolean("forbiddenStatus", false);
			}
		}, false);
	}

	public static List<Transaction> findReadyForPaidThxMail() {
		// Uses its own sent and permission flags but shares sendThxMailForbidden with the plain
		// thank-you mail, so setting that one flag excludes a transaction from both queries.
		return queryList(null, "Transaction", "sentThxPaidMail=:thxMailStatus and canSendThxPaidMail=:canSend and sendThxMailForbidden=:forbiddenStatus and paid=:paidStatus", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("thxMailStatus", false);
				query.setBoolean("canSend", true);
				query.setBoolean("forbiddenStatus", false);
				query.setBoolean("paidStatus", true);
			}
		}, false);
	}

}
