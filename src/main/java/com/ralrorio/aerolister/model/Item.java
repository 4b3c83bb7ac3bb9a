/*
 * Hibernate entity for a listed item, mapped through annotations on its getters, with ID and audit
 * columns inherited from RecordInfo. Status, type and aero status are strings that Hibernate
 * Validator patterns restrict to the constants declared here. The item holds sale counters, a
 * cascading one-to-one Settings row and a set of transactions owned by the Transaction side.
 * Neighbouring listings are linked only by storing their item IDs as plain strings.
 */
package com.ralrorio.aerolister.model;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.Index;
import org.hibernate.validator.Pattern;

@Entity
public class Item extends RecordInfo {

	public Item() {
	}

	private String name;
	private String itemID;
	private String type;
	/**
	 * Type values must match one of these constants exactly, including the space in the
	 * fixed-price value, or the pattern on getType rejects them.
	 */
	public static final String TYPE_AUCTION = "auction";
	public static final String TYPE_FIX_PRICED = "fix priced";
	private double price;
	private int relistFailed;

	private int sold;
	private int unSold;
	private String status;
	public static final String STATUS_ACTIVE = "active";
	public static final String STATUS_INACTIVE = "inactive";
	public static final String STATUS_RELISTED = "relisted";
	private Settings settings;
	private Date myLastEndTime;
	/**
	 * These three values are the only ones the pattern on getAeroStatus accepts.
	 */
	public static final String AERO_STATUS_NOT_PRESET = "Not set";
	public static final String AERO_STATUS_PRESET = "Set";
	public static final String AERO_STATUS_ENDED = "Ended";
	private String aeroStatus;
	/**
	 * No pattern in this class refers to the payment status constants.
	 */
	public static final String PAYMENT_STATUS_PAID = "Paid";
	public static final String PAYMENT_STATUS_NOT_PAID = "Not Paid";
	// firstly false
	private boolean soldSurely;
	private boolean unSoldSurely;
	private String payPayEmail;
	private String currency;
	private String siteCode;
	private boolean canGrowRelistableCount;
	private int growRelistableCountFailed;

	private int paid;

	private String nextItemID;
	private String prevItemID;
	private int relistedQuantity;
	private Set<Transaction> transactions;

	private int maxQuantity;
	private Date relistTime;

	/**
	 * The name column is not nullable, so saving an item without a name fails at the database.
	 */
	@Column(nullable = false)
	@Index(name = "itemNameIndex")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * itemID is unique, so a second Item with the same itemID is rejected when written.
	 */
	@Column(unique = true, nullable = false)
	@Index(name = "itemIDIndex")
	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	/**
	 * The regex is built from the constants as an alternation, so changing a constant's value
	 * changes what validation accepts.
	 */
	@Column
	@Pattern(regex = STATUS_ACTIVE + "|" + STATUS_RELISTED + "|"
			+ STATUS_INACTIVE)
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column
	@Pattern(regex = TYPE_AUCTION + "|" + TYPE_FIX_PRICED)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column
	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	@Column
	public int getUnSold() {
		return unSold;
	}

	public void setUnSold(int unSold) {
		this.unSold = unSold;
	}

	@Column
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * With CascadeType.ALL, saving or deleting an item does the same to its Settings, whose key is
	 * stored in this item's fk_Settings column.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "fk_Settings")
	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	@Column
	// ha lejárt együtt az idejével
	public Date getMyLastEndTime() {
		return myLastEndTime;
	}

	public void setMyLastEndTime(Date myLastEndTime) {
		this.myLastEndTime = myLastEndTime;
	}

	/**
	 * This is a plain string column, not a relation, so the database does not check that the
	 * referenced item exists.
	 */
	@Column
	public String getNextItemID() {
		return nextItemID;
	}

	public void setNextItemID(String nextItemID) {
		this.nextItemID = nextItemID;
	}

	@Column
	public String getPrevItemID() {
		return prevItemID;
	}

	public void setPrevItemID(String prevItemID) {
		this.prevItemID = prevItemID;
	}

	@Column
	public int getRelistedQuantity() {
		return relistedQuantity;
	}

	public void setRelistedQuantity(int relistedQuantity) {
		this.relistedQuantity = relistedQuantity;
	}

	/**
	 * The link is owned by the "item" property of Transaction, so that side sets the foreign key,
	 * which is the column that this side reads.
	 */
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "item")
	@JoinColumn(name = "fk_Item")
	public Set<Transaction> getTransactions() {
		return transactions;
	}

	public void setTransactions(Set<Transaction> transactions) {
		this.transactions = transactions;
	}

	@Column
	public Date getRelistTime() {
		return relistTime;
	}

	public void setRelistTime(Date relistTime) {
		this.relistTime = relistTime;
	}

	@Column
	public int getMaxQuantity() {
		return maxQuantity;
	}

	/**
	 * The value passed as quantity is stored as maxQuantity.
	 */
	public void setMaxQuantity(int quantity) {
		this.maxQuantity = quantity;
	}

	@Column
	@Pattern(regex = AERO_STATUS_PRESET + "|" + AERO_STATUS_NOT_PRESET + "|"
			+ AERO_STATUS_ENDED)
	public String getAeroStatus() {
		return aeroStatus;
	}

	public void setAeroStatus(String aeroStatus) {
		this.aeroStatus = aeroStatus;
	}

	/**
	 * paid is stored as an int, not a boolean flag.
	 */
	@Column
	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	@Column
	public boolean isSoldSurely() {
		return soldSurely;
	}

	public void setSoldSurely(boolean soldSurely) {
		this.soldSurely = soldSurely;
	}

	@Column
	public boolean isUnSoldSurely() {
		return unSoldSurely;
	}

	public void setUnSoldSurely(boolean unSoldSurely) {
		this.unSoldSurely = unSoldSurely;
	}

	@Column
	public String getPayPayEmail() {
		return payPayEmail;
	}

	public void setPayPayEmail(String payPayEmail) {
		this.payPayEmail = payPayEmail;
	}

	@Column
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Counter of failed relist attempts, persisted with the item.
	 */
	@Column
	public int getRelistFailed() {
		return relistFailed;
	}

	public void setRelistFailed(int relistFailed) {
		this.relistFailed = relistFailed;
	}

	@Column
	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	@Column
	public boolean isCanGrowRelistableCount() {
		return canGrowRelistableCount;
	}

	public void setCanGrowRelistableCount(boolean canGrowCount) {
		this.canGrowRelistableCount = canGrowCount;
	}

	@Column
	public int getGrowRelistableCountFailed() {
		return growRelistableCountFailed;
	}

	public void setGrowRelistableCountFailed(int growRelistableCountFailed) {
		this.growRelistableCountFailed = growRelistableCountFailed;
	}
}
