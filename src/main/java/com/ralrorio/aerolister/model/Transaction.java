/*
 * Persists one sale and the follow-up work on it. It stores the transaction ID, quantity, status
 * and buyer details, with end and last-modified times. For each follow-up action (invoice,
 * thank-you mail, paid thank-you mail, feedback, shipping) it tracks flags for whether the action
 * is done or allowed, plus failure counts, and for payment, feedback and shipping it records when
 * each happened. Each transaction points to one Item through a many-to-one join. Hibernate maps
 * every column through the annotated getters.
 */
package com.ralrorio.aerolister.model;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Index;

@Entity
public class Transaction extends RecordInfo {
	private String transactionID;
	private int soldQuantity;
	private String status;
	
	/**
	 * These are the done flags, one per follow-up action. Like all booleans here they start false
	 * on a new object.
	 */
	private boolean paid;
	private boolean sendInvoice;
	private boolean feedback;
	private boolean shipped;
	private boolean sendThxMail;
	private boolean sentThxPaidMail;
	
	/**
	 * Failure counters, one per action, start at 0 on a new object and are stored as plain int
	 * columns.
	 */
	private int sendInvoiceFailed;
	private int feedbackFailed;
	private int shippedFailed;
	private int thxMailFailed;
	private int thxMailPaidFailed;
	
	/**
	 * These times stay null until set. The time columns are mapped through their getters like the
	 * rest.
	 */
	private Date paidTime;
	private Date shippedTime;
	private Date feedbackTime;
	
	private Item item;
	
	private String buyerUsername;
	private Date endTime;
	private Date lastModTime;
	
	private String buyerCountyCode;
	private String buyerPostalCode;
	private String buyerSiteCode;
	private String buyerEmailAddr;
	
	/**
	 * "Can" flags record whether a mail is allowed now. The two "forbidden" flags are kept as
	 * separate columns, so allowing and forbidding are stored independently.
	 */
	private boolean canSendThxMailAndInvoice;
	private boolean canSendThxPaidMail;
	
	private boolean sendInvoiceForbidden;
	private boolean sendThxMailForbidden;
	
	private boolean checkOutComplete;
	/**
	 * This is a per-transaction copy of the flag of the same name in Settings. Changing Settings
	 * later does not alter values already stored here.
	 */
	private boolean copyEmailToSeller;
	
	@Column
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Column
	public int getSoldQuantity() {
		return soldQuantity;
	}
	public void setSoldQuantity(int soldQuantity) {
		this.soldQuantity = soldQuantity;
	}
	
	/**
	 * Saving a transaction also saves the Item. Deleting a transaction leaves the Item, which other
	 * transactions may point to.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH })
	@Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
	@JoinColumn(name = "fk_Item")
	public Item getItem() {
		return item;
	}
	/**
	 * By JPA default fk_Item is nullable, so a transaction can be stored without an item.
	 */
	public void setItem(Item item) {
		this.item = item;
	}
	
	@Column
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * The column must be non-null and is indexed as TransactionIDIndex for lookups by ID. It is
	 * not declared unique.
	 */
	@Column(nullable=false)
	@Index(name="TransactionIDIndex")
	public String getTransactionID() {
		return transactionID;
	}
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	
	@Column
	public String getBuyerUsername() {
		return buyerUsername;
	}
	public void setBuyerUsername(String buyerUsername) {
		this.buyerUsername = buyerUsername;
	}
	

	@Column
	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}
	

	@Column
	public boolean isFeedback() {
		return feedback;
	}
	public void setFeedback(boolean feedback) {
		this.feedback = feedback;
	}
	
	
	@Column
	public boolean isShipped() {
		return shipped;
	}
	public void setShipped(boolean shipped) {
		this.shipped = shipped;
	}
	

	@Column
	public Date getPaidTime() {
		return paidTime;
	}
	public void setPaidTime(Date paidTime) {
		this.paidTime = paidTime;
	}
	

	@Column
	public Date getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(Date feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	

	@Column
	public boolean isSendInvoice() {
		return sendInvoice;
	}

	public void setSendInvoice(boolean sendInvoice) {
		this.sendInvoice = sendInvoice;
	}
	

	@Column
	public Date getShippedTime() {
		return shippedTime;
	}
	public void setShippedTime(Date shippedTime) {
		this.shippedTime = shippedTime;
	}
	

	@Column
	public String getBuyerCountyCode() {
		return buyerCountyCode;
	}
	public void setBuyerCountyCode(String buyerCountyCode) {
		this.buyerCountyCode = buyerCountyCode;
	}
	

	@Column
	public int getFeedbackFailed() {
		return feedbackFailed;
	}
	public void setFeedbackFailed(int feedbackFailed) {
		this.feedbackFailed = feedbackFailed;
	}
	

	@Column
	public int getSendInvoiceFailed() {
		return sendInvoiceFailed;
	}

	public void setSendInvoiceFailed(int sendInvoiceFailed) {
		this.sendInvoiceFailed = sendInvoiceFailed;
	}
	

	@Column
	public int getShippedFailed() {
		return shippedFailed;
	}
	public void setShippedFailed(int shippedFailed) {
		this.shippedFailed = shippedFailed;
	}
	
	
	@Column
	public int getThxMailFailed() {
		return thxMailFailed;
	}

	public void setThxMailFailed(int thxMailTimes) {
		this.thxMailFailed = thxMailTimes;
	}
	

	@Column
	public boolean isSendThxMail() {
		return sendThxMail;
	}

	public void setSendThxMail(boolean sendThxMail) {
		this.sendThxMail = sendThxMail;
	}
	

	@Column
	public String getBuyerPostalCode() {
		return buyerPostalCode;
	}

	public void setBuyerPostalCode(String buyerPostalCode) {
		this.buyerPostalCode = buyerPostalCode;
	}
	
	@Column
	public String getBuyerSiteCode() {
		return buyerSiteCode;
	}

	public void setBuyerSiteCode(String buyerSiteCode) {
		this.buyerSiteCode = buyerSiteCode;
	}
	
	@Column
	public boolean isCanSendThxMailAndInvoice() {
		return canSendThxMailAndInvoice;
	}

	public void setCanSendThxMailAndInvoice(boolean canSendThxMailAndInvoice) {
		this.canSendThxMailAndInvoice = canSendThxMailAndInvoice;
	}

	
	@Column
	public boolean isCheckOutComplete() {
		return checkOutComplete;
	}

	public void setCheckOutComplete(boolean checkoutComplete) {
		this.checkOutComplete = checkoutComplete;
	}

	@Column
	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	@Column
	public boolean isSendInvoiceForbidden() {
		return sendInvoiceForbidden;
	}

	public void setSendInvoiceForbidden(boolean sendInvoiceForbidden) {
		this.sendInvoiceForbidden = sendInvoiceForbidden;
	}
	
	
	@Column
	public boolean isSendThxMailForbidden() {
		return sendThxMailForbidden;
	}

	public void setSendThxMailForbidden(boolean sendThxMailForbidden) {
		this.sendThxMailForbidden = sendThxMailForbidden;
	}
	

	@Column
	public String getBuyerEmailAddr() {
		return buyerEmailAddr;
	}
	public void setBuyerEmailAddr(String buyerEmailAddr) {
		this.buyerEmailAddr = buyerEmailAddr;
	}
	
	@Column
	public boolean isCopyEmailToSeller() {
		return copyEmailToSeller;
	}
	public void setCopyEmailToSeller(boolean copyEmailToSeller) {
		this.copyEmailToSeller = copyEmailToSeller;
	}
	
	@Column
	public boolean isCanSendThxPaidMail() {
		return canSendThxPaidMail;
	}
	public void setCanSendThxPaidMail(boolean canSendThxPaidMail) {
		this.canSendThxPaidMail = canSendThxPaidMail;
	}
	
	
	@Column
	public int getThxMailPaidFailed() {
		return thxMailPaidFailed;
	}
	public void setThxMailPaidFailed(int thxMailPaidFailed) {
		this.thxMailPaidFailed = thxMailPaidFailed;
	}
	
	
	@Column
	public boolean isSentThxPaidMail() {
		return sentThxPaidMail;
	}
	public void setSentThxPaidMail(boolean sendThxPayMail) {
		this.sentThxPaidMail = sendThxPayMail;
	}
	
	
}
