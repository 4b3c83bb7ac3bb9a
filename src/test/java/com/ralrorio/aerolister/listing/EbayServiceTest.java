/*
 * Tests EbayService paging and ListingSynchronizer storage against the market properties file that
 * the service reads from the working folder. Before each test the file is rewritten with times
 * relative to now, so items and sales keep the same place in the sync windows on every run. sync()
 * resets each paging, reads pages until an empty one and stores each page. The tests then check
 * through the DAOs what was stored, how stored items compare as equal, and that deleting a sale
 * does not remove its item.
 */
package com.ralrorio.aerolister.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ebay.soap.eBLBaseComponents.ItemType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.ItemDAO;
import com.ralrorio.aerolister.auth.TransactionDAO;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.model.Item;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs EbayService and ListingSynchronizer against the eBay stand-in's data file, which each test
 * prepares in the working folder and reads the outcome from.
 */
public class EbayServiceTest {
	private static final String MARKET = "ebay-stub.properties";

	@BeforeClass
	public static void createDatabase() {
		Install.main(new String[0]);
		DatabaseSession.buildSessionFactory(false);
	}

	/**
	 * An ISO-8601 instant shifted from now and cut to whole seconds; for example hours(-48) is two
	 * days ago.
	 */
	private static String hours(int hours) {
		return Instant.now().plus(hours, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString();
	}

	@Before
	public void writeMarket() throws IOException {
		// 101 is on sale, 102 ended unsold, 103 ended long ago; 201 and 202 are sales of 101, 203 of 103.
		String item = "item.%1$s.title=%2$s\nitem.%1$s.quantity=%3$s\nitem.%1$s.price=12.5\nitem.%1$s.currency=USD\n"
				+ "item.%1$s.site=US\nitem.%1$s.start=%4$s\nitem.%1$s.end=%5$s\nitem.%1$s.shipping=USPSPriority:5.0\n";
		// Template for one sale; sale 202 gets extra lines below that mark it paid.
		String sale = "txn.%1$s.item=%2$s\ntxn.%1$s.quantity=1\ntxn.%1$s.buyer=%3$s\ntxn.%1$s.buyer.email=%3$s@example.com\n"
				+ "txn.%1$s.buyer.site=US\ntxn.%1$s.buyer.country=US\ntxn.%1$s.buyer.postalCode=20002\n"
				+ "txn.%1$s.created=%4$s\ntxn.%1$s.checkout=%5$s\n";
		try (Writer writer = new FileWriter(MARKET)) {
			writer.write("seller.id=seller1\nseller.country=US\nseller.postalCode=10001\n"
					+ String.format(item, "101", "Lamp", 3, hours(-48), hours(120))
					+ String.format(item, "102", "Vase", 1, hours(-216), hours(-48))
					+ String.format(item, "103", "Old", 1, hours(-1440), hours(-1200))
					+ String.format(sale, "201", "101", "buyer1", hours(-24), "CheckoutIncomplete")
					+ String.format(sale, "202", "101", "buyer2", hours(-24), "CheckoutComplete")
					+ "txn.202.paid=" + hours(-20) + "\ntxn.202.modified=" + hours(-20) + "\n"
					+ String.format(sale, "203", "103", "buyer3", hours(-2), "CheckoutIncomplete"));
		}
	}

	/**
	 * Listings are read from 30 days back to 30 days ahead and sales from 30 days back to now; 103
	 * ended 1200 hours (50 days) ago, and neither it nor its sale 203 may be stored.
	 */
	private static void sync() throws Exception {
		EbayService ebay = EbayService.getInstance();
		ListingSynchronizer synchronizer = ListingSynchronizer.getInstance();
		Calendar now = Calendar.getInstance();
		Date from = new Date(now.getTimeInMillis() - 30L * 24 * 3600 * 1000);
		// Resetting first makes paging start at page one, so each call to sync reads the whole
		// list.
		ebay.resetSellerList();
		List<ItemType> items;
		// Ends on the first empty page; each page is stored with the same "now".
		while (!(items = ebay.getSellerList(from, new Date(now.getTimeInMillis() + 30L * 24 * 3600 * 1000))).isEmpty()) {
			synchronizer.syncItems(items.toArray(new ItemType[0]), now);
		}
		ebay.resetSellerTransactions();
		List<TransactionType> sales;
		while (!(sales = ebay.getSellerTransactions(from, now.getTime(), true)).isEmpty()) {
			synchronizer.syncTransactions(sales.toArray(new TransactionType[0]), now.getTime(), true, null);
		}
	}

	@Test
	public void syncStoresTheListingsAndSalesOfTheWindowWithTheirCounts() throws Exception {
		sync();
		// A second sync sees the same sales and counts none of them again.
		sync();
		Item lamp = ItemDAO.findItemByItemId("101");
		// Two sales, 201 and 202, give sold 2; with 3 listed, one remains unsold.
		assertEquals("active", lamp.getStatus());
		assertEquals(2, lamp.getSold());
		assertEquals(1, lamp.getUnSold());
		Item vase = ItemDAO.findItemByItemId("102");
		// The vase ended 48 hours ago with no sale, so it is inactive and surely unsold.
		assertEquals("inactive", vase.getStatus());
		assertTrue(vase.isUnSoldSurely());
		assertNull(ItemDAO.findItemByItemId("103"));
		assertTrue(TransactionDAO.findTransactionByIds("202", "101").isPaid());
		assertFalse(TransactionDAO.findTransactionByIds("201", "101").isPaid());
		assertEquals("buyer1@example.com", TransactionDAO.findTransactionByIds("201", "101").getBuyerEmailAddr());
		assertNull(TransactionDAO.findTransactionByIds("203", "103"));

		// The same record loaded in another session is one entry of a set, and holds its sales; two
		// new records are two.
		Session other = DatabaseSession.openSession();
		try {
			Item loaded = (Item) other.get(Item.class, lamp.getRecordID());
			// Two instances of the same stored record must make a single set entry, which means
			// equality follows the record and not the Java object.
			assertEquals(1, new HashSet<Item>(Arrays.asList(lamp, loaded)).size());
			assertEquals(2, loaded.getTransactions().size());
		} finally {
			other.close();
		}
		// Two new unsaved items must not be equal.
		assertFalse(new Item().equals(new Item()));

		// Deleting a sale leaves its item and the item's other sale.
		DbSessionHelper.delete(TransactionDAO.findTransactionByIds("201", "101"));
		assertNull(TransactionDAO.findTransactionByIds("201", "101"));
		assertNotNull(ItemDAO.findItemByItemId("101"));
		assertNotNull(TransactionDAO.findTransactionByIds("202", "101"));
	}

	@Test
	public void feedbackAfterAPagingResetStartsAtTheFirstPage() throws Exception {
		// Appends feedback for sale 202 to the file written by @Before.
		try (Writer writer = new FileWriter(MARKET, true)) {
			writer.write("txn.202.feedback=Quick payment\ntxn.202.feedback.type=Positive\n");
		}
		EbayService ebay = EbayService.getInstance();
		// The reset makes the feedback request start at the first page, where the new entry is
		// read.
		ebay.resetFeedbackPaging();
		assertEquals("Quick payment", ebay.getFeedbackForUser("buyer2")[0].getCommentText());
	}
}
