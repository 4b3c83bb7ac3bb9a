/*
 * Runs the listing refresh twice against an eBay market kept in a properties file and a database
 * freshly set up by Install, then checks the database, the rewritten market file and the comm
 * server's mailbox. prepare() must set ebay.stub.file before anything opens the market, start the
 * comm server, write the market, install and then seed the database, in that order. The seeded
 * data covers three cases: a lamp whose new sale is paid and due for feedback, shipping and mails;
 * an older sale already handled on eBay; and an ended vase due for relisting. The static MARKET
 * and COMM files and commServer are shared by all methods.
 */
package com.ralrorio.aerolister.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrorio.aerolister.auth.DbSessionHelper;
import com.ralrorio.aerolister.auth.SettingsDAO;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.core.DatabaseSession;
import com.ralrorio.aerolister.main.Install;
import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;
import com.ralrorio.aerolister.model.Transaction;
import com.ralrorio.aerolister.model.User;

import commserver.CommServer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One refresh over a prepared eBay data file (the stand-in's market) and a database that Install
 * creates, with the comm server stand-in keeping the mails.
 */
public class RefreshTest {
	/**
	 * Milliseconds in an hour; since it is a long, hours * HOUR cannot overflow int (-960 *
	 * 3600000 is -3,456,000,000).
	 */
	private static final long HOUR = 3600000L;
	private static final File MARKET = new File("refresh-test/ebay-stub.properties");
	private static final File COMM = new File("refresh-test/commserver");
	private static CommServer commServer;

	@BeforeClass
	public static void prepare() throws Exception {
		// The market reads this property each time it is opened, so it must be set before Install
		// or Refresh runs.
		System.setProperty("ebay.stub.file", MARKET.getPath());
		COMM.mkdirs();
		// Clears mails from an earlier run, which could otherwise satisfy the contains checks of
		// the test.
		new File(COMM, "mailbox.txt").delete();
		commServer = new CommServer(COMM);
		commServer.start();
		// Lamp: 3 listed, started 240 h ago, ends in 120 h. Vase: ended 24 h ago. Book: 2 listed,
		// ends in 72 h. Sale 11 of the lamp to bob was created 72 h ago, paid 48 h ago, checkout
		// incomplete. Sale 12 to carl is complete and paid 960 h ago, and already has feedback;
		// the values appended after item() and sale() start on new lines because both end in a
		// newline.
		Files.write(MARKET.toPath(), String.join("\n", "seller.id=seller1", "seller.country=US", "seller.postalCode=10001",
				item("1", "Lamp", 3, -240, 120) + "item.1.shipping=Std:4.5\nitem.1.intlShipping=Air:12",
				item("2", "Vase", 1, -192, -24), item("3", "Book", 2, -48, 72),
				sale("11", "1", "bob", "US", -72, "CheckoutIncomplete") + "txn.11.paid=" + at(-48),
				sale("12", "1", "carl", "DE", -960, "CheckoutComplete") + "txn.12.paid=" + at(-960)
						+ "\ntxn.12.feedback=Thanks\ntxn.12.feedback.type=Positive").getBytes(StandardCharsets.UTF_8));

		Install.main(new String[0]);
		DatabaseSession.buildSessionFactory(false);
		// The user is renamed to the market's seller.id, so the test can find it later by that
		// name.
		User user = UserDAO.getCurrentUser();
		user.setUsername("seller1");
		user.setEmail("seller@example.com");
		DbSessionHelper.save(user);
		// Turns on the automatic invoice, thanks and payment mails and sets the feedback text that
		// the refresh must post to the market.
		Settings defaults = SettingsDAO.getDefaultSettings();
		defaults.setAutomaticalSendInvoiceAndThxMail(true);
		defaults.setAutomaticalSendPamentMail(true);
		defaults.setFeedbackText("Smooth sale, recommended buyer");
		DbSessionHelper.save(defaults);
		// the lamp leaves feedback and ships at once after payment
		Item lamp = storedItem("1", "Lamp", 3, 120, Item.AERO_STATUS_NOT_PRESET, 0);
		// the vase is set to be relisted 12 hours after it ended, up to 3 times, sold or not
		Item vase = storedItem("2", "Vase", 1, -24, Item.AERO_STATUS_PRESET, Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		// The vase ended 24 h ago, so a 12 h relist delay is already due at the first refresh.
		vase.getSettings().setRelistTime(12);
		vase.getSettings().setRelistQuantity(3);
		vase.getSettings().setRelistType(Settings.FOR_SOLD_OR_UNSOLD_ITEMS_INT);
		DbSessionHelper.save(vase);
		// an older sale that eBay already has feedback for and whose checkout is complete
		Transaction old = new Transaction();
		old.setItem(lamp);
		old.setTransactionID("12");
		old.setBuyerUsername("carl");
		old.setBuyerCountyCode("DE");
		old.setPaid(true);
		old.setPaidTime(new Date(System.currentTimeMillis() - 960 * HOUR));
		old.setFeedbackTime(old.getPaidTime());
		old.setCanSendThxMailAndInvoice(true);
		old.setSendThxMailForbidden(true);
		DbSessionHelper.save(old);
	}

	@AfterClass
	public static void stopServer() {
		commServer.stop();
	}

	@Test
	public void refreshSyncsAndRunsTheDueActions() throws Exception {
		new Refresh().run();

		Item book = stored("Item", "itemID", "3");
		// The book exists only in the market, so the refresh must create it with the listed
		// quantity of 2.
		assertEquals(2, book.getMaxQuantity());
		assertEquals(2, book.getUnSold());
		assertEquals(Item.STATUS_ACTIVE, book.getStatus());
		Item lamp = stored("Item", "itemID", "1");
		// The lamp's 3 split into 1 sold and 2 unsold after the refresh.
		assertEquals(1, lamp.getSold());
		assertEquals(2, lamp.getUnSold());

		Transaction sale = stored("Transaction", "transactionID", "11");
		// The lamp was stored with feedback and shipped times of 0 h, so sale 11, paid 48 h ago,
		// is due for every action.
		assertTrue(sale.isPaid() && sale.isFeedback() && sale.isShipped() && sale.isSendInvoice());
		assertTrue(sale.isSendThxMail() && sale.isSentThxPaidMail());
		Properties market = market();
		assertEquals("Smooth sale, recommended buyer", market.getProperty("txn.11.feedback"));
		assertNotNull(market.getProperty("txn.11.shipped"));
		// The invoice holds only the domestic service, not the international Air:12.
		assertEquals("Std:4.5", market.getProperty("txn.11.invoice"));
		String mailbox = new String(Files.readAllBytes(new File(COMM, "mailbox.txt").toPath()), StandardCharsets.UTF_8);
		Settings defaults = SettingsDAO.getDefaultSettings();
		assertTrue(mailbox.contains("To: bob@example.com\nSubject: Lamp\n"));
		assertTrue(mailbox.contains("\n\n" + defaults.getEmailText() + "\n----\n"));
		assertTrue(mailbox.contains("\n\n" + defaults.getPaymentEmailText() + "\n----\n"));

		// feedback already left marks it left; a complete checkout stops the invoice
		Transaction old = stored("Transaction", "transactionID", "12");
		assertTrue(old.isFeedback());
		assertEquals(0, old.getFeedbackFailed());
		assertTrue(old.isCheckOutComplete());
		assertEquals(0, old.getSendInvoiceFailed());

		Item vase = stored("Item", "itemID", "2");
		assertEquals(Item.STATUS_RELISTED, vase.getStatus());
		// The new listing gets the highest numeric item ID plus one: items 1, 2 and 3 give 4.
		assertEquals("4", vase.getNextItemID());
		assertEquals("4", market.getProperty("item.2.relistedId"));
		assertNotNull(((User) stored("User", "username", "seller1")).getLastActTime());

		// the next refresh brings in the new listing with the vase's relist settings
		new Refresh().run();
		Item relist = stored("Item", "itemID", "4");
		assertEquals("2", relist.getPrevItemID());
		assertEquals(Item.AERO_STATUS_PRESET, relist.getAeroStatus());
		assertEquals(12, relist.getSettings().getRelistTime());
		assertEquals(3, relist.getSettings().getRelistQuantity());
		// Sale 11 must not be counted again, so the lamp still has 1 sold.
		assertEquals(1, ((Item) stored("Item", "itemID", "1")).getSold());
	}

	/**
	 * An ISO UTC instant the given hours from now; at(-48) is now minus 172,800,000 ms.
	 */
	private static String at(int hours) {
		return Instant.ofEpochMilli(System.currentTimeMillis() + hours * HOUR).toString();
	}

	private static String item(String id, String title, int quantity, int startHours, int endHours) {
		// Every key but the first starts with the newline held in k; substring(1) drops it for the
		// first key, giving item.1.title=Lamp on its own line.
		String k = "\nitem." + id + ".";
		return k.substring(1) + "title=" + title + k + "quantity=" + quantity + k + "price=10.0" + k + "currency=USD" + k
				+ "site=US" + k + "start=" + at(startHours) + k + "end=" + at(endHours) + "\n";
	}

	private static String sale(String id, String itemId, String buyer, String country, int createdHours, String checkout) {
		String k = "\ntxn." + id + ".";
		return k.substring(1) + "item=" + itemId + k + "quantity=1" + k + "created=" + at(createdHours) + k + "checkout="
				+ checkout + k + "buyer=" + buyer + k + "buyer.email=" + buyer + "@example.com" + k + "buyer.site=US" + k
				+ "buyer.country=" + country + k + "buyer.postalCode=10002\n";
	}

	/**
	 * Saves an active item titled, for example, Lamp(1), with its relist fields unset, its
	 * feedback and shipped times set to actionHours, and its end time endHours from now.
	 */
	private static Item storedItem(String id, String name, int quantity, int endHours, String aeroStatus, int actionHours) {
		Settings settings = new Settings();
		settings.setTitle(name + "(" + id + ")");
		settings.setRelistQuantity(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setRelistTime(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setRelistType(Settings.NOT_PRESET_IN_COMBO_VALUE_INT);
		settings.setFeedbackTime(actionHours);
		settings.setShippedTime(actionHours);
		Item item = new Item();
		item.setName(name);
		item.setItemID(id);
		item.setCurrency("USD");
		item.setSiteCode("US");
		item.setStatus(Item.STATUS_ACTIVE);
		item.setAeroStatus(aeroStatus);
		item.setMaxQuantity(quantity);
		item.setUnSold(quantity);
		item.setMyLastEndTime(new Date(System.currentTimeMillis() + endHours * HOUR));
		item.setSettings(settings);
		DbSessionHelper.save(item);
		return item;
	}

	/**
	 * Reads the market again from disk, since the refresh rewrites the file.
	 */
	private static Properties market() throws Exception {
		Properties market = new Properties();
		FileInputStream in = new FileInputStream(MARKET);
		try {
			market.load(in);
		} finally {
			in.close();
		}
		return market;
	}

	/**
	 * What the database holds, read in a session of its own.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stored(String entity, String property, String value) {
		Session session = DatabaseSession.openSession();
		try {
			// Only the value is bound as a parameter. uniqueResult gives null when no row matches
			// and throws when more than one does.
			return (T) session.createQuery("from " + entity + " where " + property + "=:value").setString("value", value)
					.uniqueResult();
		} finally {
			session.close();
		}
	}
}
