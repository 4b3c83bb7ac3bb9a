// Stand-in for eBay's servers: the one seller's market that the stand-in calls of the eBay SDK read and change.
package com.ebay.sdk;

import com.ebay.soap.eBLBaseComponents.AddressType;
import com.ebay.soap.eBLBaseComponents.AmountType;
import com.ebay.soap.eBLBaseComponents.BuyerType;
import com.ebay.soap.eBLBaseComponents.CheckoutStatusCodeType;
import com.ebay.soap.eBLBaseComponents.CommentTypeCodeType;
import com.ebay.soap.eBLBaseComponents.CountryCodeType;
import com.ebay.soap.eBLBaseComponents.CurrencyCodeType;
import com.ebay.soap.eBLBaseComponents.FeedbackDetailType;
import com.ebay.soap.eBLBaseComponents.InternationalShippingServiceOptionsType;
import com.ebay.soap.eBLBaseComponents.ItemIDType;
import com.ebay.soap.eBLBaseComponents.ItemType;
import com.ebay.soap.eBLBaseComponents.ListingDetailsType;
import com.ebay.soap.eBLBaseComponents.ListingStatusCodeType;
import com.ebay.soap.eBLBaseComponents.SellingStatusType;
import com.ebay.soap.eBLBaseComponents.ShippingDetailsType;
import com.ebay.soap.eBLBaseComponents.ShippingServiceOptionsType;
import com.ebay.soap.eBLBaseComponents.SiteCodeType;
import com.ebay.soap.eBLBaseComponents.TransactionStatusType;
import com.ebay.soap.eBLBaseComponents.TransactionType;
import com.ebay.soap.eBLBaseComponents.UserIDType;
import com.ebay.soap.eBLBaseComponents.UserType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The market is one java.util.Properties file, ebay-stub.properties in the working folder unless the
 * system property ebay.stub.file names another. Every call reads it and writes its changes back.
 * Times are UTC instants (2024-05-01T10:00:00Z), IDs hold no dot, the keys marked ? may be left out.
 * <pre>
 * seller.id, seller.country, seller.postalCode      the seller and its registration address
 * seller.email?           the seller's e-mail address
 * item.ID.title, .quantity, .price, .currency, .site, .start, .end
 * item.ID.status?          Active until the end time, then Completed
 * item.ID.modified?        last change, else the start time
 * item.ID.relistedId?      the listing that relisted this one
 * item.ID.shipping?, .intlShipping?, .paymentInstructions?   services as name:cost,name:cost
 * txn.ID.item, .quantity, .created, .checkout (CheckoutComplete or CheckoutIncomplete)
 * txn.ID.buyer, .buyer.email, .buyer.site, .buyer.country, .buyer.postalCode
 * txn.ID.modified?         last change, else the created time
 * txn.ID.paid?, .shipped?  when it was paid, shipped
 * txn.ID.feedback?, .feedback.type?   the feedback the seller left
 * txn.ID.invoice?          the shipping services of the invoice sent
 * </pre>
 */
public final class StubMarket {
	private final File file = new File(System.getProperty("ebay.stub.file", "ebay-stub.properties"));

	private final Properties props = new Properties();

	private StubMarket() throws IOException {
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				props.load(reader);
			}
		}
	}

	public static StubMarket open() throws IOException {
		return new StubMarket();
	}

	/**
	 * Writes the market back, one key a line in sorted order.
	 */
	public void save() throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			String value = get(key).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
			lines.add(key + "=" + (value.startsWith(" ") ? "\\" : "") + value);
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	public String get(String key) {
		return props.getProperty(key);
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String key, String value) {
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
	}

	public Calendar time(String key) {
		String value = get(key);
		if (value == null) {
			return null;
		}
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(Instant.parse(value).toEpochMilli());
		return time;
	}

	public void setTime(String key, Calendar time) {
		set(key, time == null ? null : Instant.ofEpochMilli(time.getTimeInMillis()).toString());
	}

	/**
	 * The IDs of "item" or "txn", numbers in their order.
	 */
	public List<String> ids(String kind) {
		TreeSet<String> ids = new TreeSet<String>(Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
		for (String key : props.stringPropertyNames()) {
			String[] parts = key.split("\\.");
			if (parts.length > 2 && parts[0].equals(kind)) {
				ids.add(parts[1]);
			}
		}
		return new ArrayList<String>(ids);
	}

	public String newItemId() {
		long max = 0;
		for (String id : ids("item")) {
			try {
				max = Math.max(max, Long.parseLong(id));
			} catch (NumberFormatException e) {
				// not a number, so it names no number taken
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * Copies every key of one item to another, but its times, status and relisting.
	 */
	public void copyItem(String fromId, String toId) {
		String from = "item." + fromId + ".";
		for (String key : props.stringPropertyNames()) {
			String field = key.substring(Math.min(key.length(), from.length()));
			if (key.startsWith(from) && !field.matches("start|end|status|modified|relistedId")) {
				set("item." + toId + "." + field, get(key));
			}
		}
	}

	public Calendar itemModified(String id) {
		Calendar modified = time("item." + id + ".modified");
		return modified == null ? time("item." + id + ".start") : modified;
	}

	public ItemType item(String id) {
		String k = "item." + id + ".";
		if (get(k + "title") == null) {
			return null;
		}
		ItemType item = new ItemType();
		item.setItemID(new ItemIDType(id));
		item.setTitle(get(k + "title"));
		item.setQuantity(Integer.valueOf(get(k + "quantity")));
		item.setCurrency(CurrencyCodeType.fromString(get(k + "currency")));
		item.setSite(SiteCodeType.fromString(get(k + "site")));
		Calendar end = time(k + "end");
		String status = get(k + "status");
		if (status == null) {
			status = Calendar.getInstance().before(end) ? ListingStatusCodeType._Active : "Completed";
		}
		item.setSellingStatus(new SellingStatusType(new AmountType(Double.parseDouble(get(k + "price"))),
				ListingStatusCodeType.fromString(status)));
		String relistedId = get(k + "relistedId");
		item.setListingDetails(new ListingDetailsType(time(k + "start"), end, relistedId == null ? null : new ItemIDType(relistedId)));
		item.setShippingDetails(new ShippingDetailsType(services(get(k + "shipping"), false),
				(InternationalShippingServiceOptionsType[]) services(get(k + "intlShipping"), true), get(k + "paymentInstructions")));
		return item;
	}

	public List<ItemType> items() {
		List<ItemType> items = new ArrayList<ItemType>();
		for (String id : ids("item")) {
			ItemType item = item(id);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	public TransactionType transaction(String id) {
		String k = "txn." + id + ".";
		TransactionType transaction = new TransactionType();
		transaction.setTransactionID(id);
		transaction.setItem(item(get(k + "item")));
		UserType buyer = new UserType();
		buyer.setUserID(new UserIDType(get(k + "buyer")));
		buyer.setEmail(get(k + "buyer.email"));
		buyer.setSite(SiteCodeType.fromString(get(k + "buyer.site")));
		buyer.setBuyerInfo(new BuyerType(new AddressType(CountryCodeType.fromString(get(k + "buyer.country")), get(k + "buyer.postalCode"))));
		transaction.setBuyer(buyer);
		transaction.setQuantityPurchased(Integer.parseInt(get(k + "quantity")));
		transaction.setCreatedDate(time(k + "created"));
		Calendar modified = time(k + "modified");
		transaction.setStatus(new TransactionStatusType(CheckoutStatusCodeType.fromString(get(k + "checkout")),
				modified == null ? time(k + "created") : modified));
		transaction.setPaidTime(time(k + "paid"));
		transaction.setShippedTime(time(k + "shipped"));
		if (get(k + "feedback") != null) {
			FeedbackDetailType feedback = new FeedbackDetailType();
			feedback.setItemID(new ItemIDType(get(k + "item")));
			feedback.setTransactionID(id);
			feedback.setCommentText(get(k + "feedback"));
			feedback.setCommentType(CommentTypeCodeType.fromString(get(k + "feedback.type")));
			transaction.setFeedbackLeft(feedback);
		}
		return transaction;
	}

	public List<TransactionType> transactions() {
		List<TransactionType> transactions = new ArrayList<TransactionType>();
		for (String id : ids("txn")) {
			transactions.add(transaction(id));
		}
		return transactions;
	}

	/**
	 * The start of the keys of that item's sale with that ID, null when there is none.
	 */
	public String findSale(String itemId, String transactionId) {
		String k = "txn." + transactionId + ".";
		return itemId != null && itemId.equals(get(k + "item")) ? k : null;
	}

	public String sale(String itemId, String transactionId) throws SdkSoapException {
		String k = findSale(itemId, transactionId);
		if (k == null) {
			throw new SdkSoapException("Invalid item ID or transaction ID: " + itemId + ", " + transactionId);
		}
		return k;
	}

	public UserType seller() {
		UserType seller = new UserType();
		seller.setUserID(new UserIDType(get("seller.id")));
		seller.setEmail(get("seller.email"));
		seller.setRegistrationAddress(new AddressType(CountryCodeType.fromString(get("seller.country")), get("seller.postalCode")));
		return seller;
	}

	private static ShippingServiceOptionsType[] services(String text, boolean international) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		String[] parts = text.split(",");
		ShippingServiceOptionsType[] services = international ? new InternationalShippingServiceOptionsType[parts.length]
				: new ShippingServiceOptionsType[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String[] nameAndCost = parts[i].split(":");
			AmountType cost = new AmountType(Double.parseDouble(nameAndCost[1].trim()));
			services[i] = international ? new InternationalShippingServiceOptionsType(nameAndCost[0].trim(), cost)
					: new ShippingServiceOptionsType(nameAndCost[0].trim(), cost);
		}
		return services;
	}

	/**
	 * The services as the file writes them; empty for none.
	 */
	public static String services(ShippingServiceOptionsType[] services) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; services != null && i < services.length; i++) {
			text.append(text.length() == 0 ? "" : ",").append(services[i].getShippingService()).append(':')
					.append(services[i].getShippingServiceCost().getValue());
		}
		return text.toString();
	}
}
