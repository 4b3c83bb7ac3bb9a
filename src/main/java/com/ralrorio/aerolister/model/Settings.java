/*
 * Persists one named set of seller preferences: relist, feedback and shipping timings, email
 * texts, mail and proxy switches, and the sort column and direction of three item lists. The
 * static SettingTypeList tables pair display titles with string values for choice lists.
 * SettingTypeList.add files each SettingsType into parallel lists and lookup maps, so a stored
 * value can be turned back into its title or its position. Three sentinel values sit below every
 * real choice: -3 for "Not set", -2 for "-- Choose --" and -1 for "Never". Real choices are 0 or
 * more.
 */
package com.ralrorio.aerolister.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;

@Entity
public class Settings extends RecordInfo {
	/**
	 * Hibernate maps the columns through the annotated getters below, not through these fields.
	 */
	private String title;
	private int relistTime;
	private int relistType;
	private int feedbackTime;
	private int shippedTime;
	private int relistQuantity;
	private String feedbackText;
	private String emailText;
	private String paymentEmailText;
	private boolean automaticalSendInvoiceAndThxMail;
	private boolean automaticalSendPamentMail;
	private boolean copyEmailToSeller;
	private boolean useProxy;
	private int sortColInSoldList;
	private int sortColInUnSoldList;
	private int sortColInISellingList;
	private boolean startAeroOnStartup;
	
	private boolean sortDirectionInSoldList;
	private boolean sortDirectionInUnSoldList;
	private boolean sortDirectionInSellingList;
	
	/**
	 * The int twin is parsed from the string, so the two forms of the "Not set" sentinel always
	 * agree.
	 */
	public static final String NOT_PRESET_IN_COMBO_STRING = "Not set";
	public static final String NOT_PRESET_IN_COMBO_VALUE_STRING = "-3";
	public static final int NOT_PRESET_IN_COMBO_VALUE_INT = Integer.parseInt(NOT_PRESET_IN_COMBO_VALUE_STRING);
	
	/**
	 * -2 is the value of the "-- Choose --" entry in each list that offers it. It differs from -3
	 * and -1, so no two sentinels can be confused with each other or with a real choice.
	 */
	public static final String NO_CHANGE_IN_COMBO_STRING = "-2";
	public static final int NO_CHANGE_IN_COMBO_INTEGER = Integer.parseInt(NO_CHANGE_IN_COMBO_STRING);
	
	/**
	 * The string stays private, but it is also the value of "Never" in leaveFeedbackConstantsTime,
	 * so -1 means "never" for feedback as well as for relisting.
	 */
	private static final String NEVER_RELIST_QUANTITY_STRING = "-1";
	public static final int NEVER_RELIST_QUANTITY_INT = Integer.parseInt(NEVER_RELIST_QUANTITY_STRING);
	
	/**
	 * Relist counts: 0 is continuously, 1 to 3 are fixed counts and -1 is never. Positions follow
	 * insertion order, so "Not set" is 0, "-- Choose --" is 1 and "Continuously" is 2.
	 */
	public static final SettingTypeList relistTypeConstantsCountDown = new SettingTypeList();
	static {
		relistTypeConstantsCountDown.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		relistTypeConstantsCountDown.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		relistTypeConstantsCountDown.add(new SettingsType("Continuously", "0"));
		relistTypeConstantsCountDown.add(new SettingsType("1 time", "1"));
		relistTypeConstantsCountDown.add(new SettingsType("2 times", "2"));
		relistTypeConstantsCountDown.add(new SettingsType("3 times", "3"));
		relistTypeConstantsCountDown.add(new SettingsType("Never", Settings.NEVER_RELIST_QUANTITY_STRING));
	}
	
	
	/**
	 * Relist delays are in hours, for example "One week after" is 7 × 24 = 168.
	 */
	public static final SettingTypeList relistTypeConstantsTime = new SettingTypeList();
	static {
		relistTypeConstantsTime.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		relistTypeConstantsTime.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		relistTypeConstantsTime.add(new SettingsType("Immediately after", "0"));
		relistTypeConstantsTime.add(new SettingsType("1 hour after", "1"));
		relistTypeConstantsTime.add(new SettingsType("12 hours after", "12"));
		relistTypeConstantsTime.add(new SettingsType("24 hours after", "24"));
		relistTypeConstantsTime.add(new SettingsType("72 hours after", "72"));
		relistTypeConstantsTime.add(new SettingsType("One week after", "168"));
	}
	
	/**
	 * These are the values for which items a relist applies to. Each int is parsed from its string
	 * so both forms match: 0 sold, 1 unsold, 2 either.
	 */
	public static final String ONLY_FOR_SOLD_ITEMS = "0";
	public static final int ONLY_FOR_SOLD_ITEMS_INT = Integer.parseInt(ONLY_FOR_SOLD_ITEMS);
	public static final String ONLY_FOR_UNSOLD_ITEMS = "1";
	public static final int ONLY_FOR_UNSOLD_ITEMS_INT = Integer.parseInt(ONLY_FOR_UNSOLD_ITEMS);
	public static final String FOR_SOLD_OR_UNSOLD_ITEMS = "2";
	public static final int FOR_SOLD_OR_UNSOLD_ITEMS_INT = Integer.parseInt(FOR_SOLD_OR_UNSOLD_ITEMS);
	
	/**
	 * The selling list offers all three scopes.
	 */
	public static final SettingTypeList relistTypeConstantsTypeSelling = new SettingTypeList();
	static {
		relistTypeConstantsTypeSelling.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		relistTypeConstantsTypeSelling.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		relistTypeConstantsTypeSelling.add(new SettingsType("Sold", Settings.ONLY_FOR_SOLD_ITEMS));
		relistTypeConstantsTypeSelling.add(new SettingsType("Unsold",  Settings.ONLY_FOR_UNSOLD_ITEMS));
		relistTypeConstantsTypeSelling.add(new SettingsType("Sold or Unsold",  Settings.FOR_SOLD_OR_UNSOLD_ITEMS));
	}
	
	
	/**
	 * The sold list leaves out "Unsold", so only sold-only or either can be picked.
	 */
	public static final SettingTypeList relistTypeConstantsTypeSold = new SettingTypeList();
	static {
		relistTypeConstantsTypeSold.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		relistTypeConstantsTypeSold.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		relistTypeConstantsTypeSold.add(new SettingsType("Sold", Settings.ONLY_FOR_SOLD_ITEMS));
		relistTypeConstantsTypeSold.add(new SettingsType("Sold or Unsold",  Settings.FOR_SOLD_OR_UNSOLD_ITEMS));
	}
	
	/**
	 * The unsold list leaves out "Sold", which mirrors the sold list.
	 */
	public static final SettingTypeList relistTypeConstantsTypeUnSold = new SettingTypeList();
	static {
		relistTypeConstantsTypeUnSold.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		relistTypeConstantsTypeUnSold.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		relistTypeConstantsTypeUnSold.add(new SettingsType("Unsold",  Settings.ONLY_FOR_UNSOLD_ITEMS));
		relistTypeConstantsTypeUnSold.add(new SettingsType("Sold or Unsold",  Settings.FOR_SOLD_OR_UNSOLD_ITEMS));
	}
	
	
	/**
	 * This list has no sentinel entries, so position 0 is a real period. Values are hours back,
	 * for example 30 × 24 = 720.
	 */
	public static final SettingTypeList periodWatchingConstantsTime = new SettingTypeList();
	static {
		periodWatchingConstantsTime.add(new SettingsType("Last 30 days", "720"));
		periodWatchingConstantsTime.add(new SettingsType("Last 14 days", "336"));
		periodWatchingConstantsTime.add(new SettingsType("Last 7 days", "168"));
		periodWatchingConstantsTime.add(new SettingsType("Last 24 hours", "24"));
	}
	
	/**
	 * Feedback delays are in hours. The last entry reuses the -1 "Never" value from the relist
	 * constants.
	 */
	public static final SettingTypeList leaveFeedbackConstantsTime = new SettingTypeList();
	static {
		leaveFeedbackConstantsTime.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		leaveFeedbackConstantsTime.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		leaveFeedbackConstantsTime.add(new SettingsType("Immediately after", "0"));
		leaveFeedbackConstantsTime.add(new SettingsType("12 hours after", "12"));
		leaveFeedbackConstantsTime.add(new SettingsType("24 hours after", "24"));
		leaveFeedbackConstantsTime.add(new SettingsType("48 hours after", "48"));
		leaveFeedbackConstantsTime.add(new SettingsType("72 hours after", "72"));
		leaveFeedbackConstantsTime.add(new SettingsType("Never", Settings.NEVER_RELIST_QUANTITY_STRING));
	}
	
	/**
	 * Shipping delays are in hours, with "5 days after" = 5 × 24 = 120. Unlike the feedback list,
	 * this one has no "Never" entry.
	 */
	public static final SettingTypeList markAsShippedConstantsTime = new SettingTypeList();
	static {
		markAsShippedConstantsTime.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_VALUE_STRING));
		markAsShippedConstantsTime.add(new SettingsType("-- Choose --", NO_CHANGE_IN_COMBO_STRING));
		markAsShippedConstantsTime.add(new SettingsType("Immediately after", "0"));
		markAsShippedConstantsTime.add(new SettingsType("12 hours after", "12"));
		markAsShippedConstantsTime.add(new SettingsType("24 hours after", "24"));
		markAsShippedConstantsTime.add(new SettingsType("48 hours after", "48"));
		markAsShippedConstantsTime.add(new SettingsType("72 hours after", "72"));
		markAsShippedConstantsTime.add(new SettingsType("5 days after", "120"));
	}
	
	
	/**
	 * These values are words equal to their titles, not numbers. "Not set" reuses the sentinel
	 * title as its value and sits at position 1, not 0.
	 */
	public static final SettingTypeList aeroStatusConstants = new SettingTypeList();
	static {
		aeroStatusConstants.add(new SettingsType("Ended", "Ended"));
		aeroStatusConstants.add(new SettingsType(NOT_PRESET_IN_COMBO_STRING, NOT_PRESET_IN_COMBO_STRING));
		aeroStatusConstants.add(new SettingsType("Set", "Set"));
	}
	
	public static final int PERIOD_DEFAULT_SELECTION = 0;
	
	

	/**
	 * The unique constraint means the database rejects a second settings record with the same
	 * title.
	 */
	@Column(unique=true)
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	

	@Column
	public String getFeedbackText() {
		return feedbackText;
	}
	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}
	
	@Column
	public int getRelistQuantity() {
		return relistQuantity;
	}
	public void setRelistQuantity(int relistCount) {
		this.relistQuantity = relistCount;
	}

	@Column
	public int getRelistTime() {
		return relistTime;
	}
	public void setRelistTime(int relistTime) {
		this.relistTime = relistTime;
	}

	@Column
	public int getRelistType() {
		return relistType;
	}
	public void setRelistType(int relistType) {
		this.relistType = relistType;
	}
	
	@Column
	public int getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(int feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	
	@Column
	public int getShippedTime() {
		return shippedTime;
	}
	public void setShippedTime(int shippedTime) {
		this.shippedTime = shippedTime;
	}

	/**
	 * The text type maps the mail body to an unbounded text column instead of a length-limited
	 * string column. The same applies to the payment mail text below.
	 */
	@Column
	@Type(type="text")
	public String getEmailText() {
		return emailText;
	}
	public void setEmailText(String emailText) {
		this.emailText = emailText;
	}
	
	
	@Column
	public boolean isAutomaticalSendInvoiceAndThxMail() {
		return automaticalSendInvoiceAndThxMail;
	}
	public void setAutomaticalSendInvoiceAndThxMail(
			boolean automaticalSendInvoiceAndThxMail) {
		this.automaticalSendInvoiceAndThxMail = automaticalSendInvoiceAndThxMail;
	}
	
	
	@Column
	public boolean isUseProxy() {
		return useProxy;
	}
	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}
	
	
	@Column
	public boolean isCopyEmailToSeller() {
		return copyEmailToSeller;
	}
	public void setCopyEmailToSeller(boolean copyEmailToSeller) {
		this.copyEmailToSeller = copyEmailToSeller;
	}
	
	@Column
	public int getSortColInSoldList() {
		return sortColInSoldList;
	}
	public void setSortColInSoldList(int sortColInSoldList) {
		this.sortColInSoldList = sortColInSoldList;
	}
	
	
	@Column
	public int getSortColInUnSoldList() {
		return sortColInUnSoldList;
	}
	public void setSortColInUnSoldList(int sortColInUnSoldList) {
		this.sortColInUnSoldList = sortColInUnSoldList;
	}
	
	
	@Column
	public int getSortColInISellingList() {
		return sortColInISellingList;
	}
	public void setSortColInISellingList(int sortColInISellingList) {
		this.sortColInISellingList = sortColInISellingList;
	}
	
	
	@Column
	public boolean isSortDirectionInSoldList() {
		return sortDirectionInSoldList;
	}
	public void setSortDirectionInSoldList(boolean sortDirectionInSoldList) {
		this.sortDirectionInSoldList = sortDirectionInSoldList;
	}
	
	
	@Column
	public boolean isSortDirectionInUnSoldList() {
		return sortDirectionInUnSoldList;
	}
	public void setSortDirectionInUnSoldList(boolean sortDirectionInUnSoldList) {
		this.sortDirectionInUnSoldList = sortDirectionInUnSoldList;
	}
	
	
	@Column
	public boolean isSortDirectionInSellingList() {
		return sortDirectionInSellingList;
	}
	public void setSortDirectionInSellingList(boolean sortDirectionInSellingList) {
		this.sortDirectionInSellingList = sortDirectionInSellingList;
	}
	
	
	@Column
	public boolean isStartAeroOnStartup() {
		return startAeroOnStartup;
	}
	public void setStartAeroOnStartup(boolean startAeroOnStartup) {
		this.startAeroOnStartup = startAeroOnStartup;
	}
	
	
	@Column
	@Type(type="text")
	public String getPaymentEmailText() {
		return paymentEmailText;
	}
	public void setPaymentEmailText(String paymentEmailText) {
		this.paymentEmailText = paymentEmailText;
	}
	
	
	@Column
	public boolean isAutomaticalSendPamentMail() {
		return automaticalSendPamentMail;
	}
	public void setAutomaticalSendPamentMail(boolean automaticalSendPamentMail) {
		this.automaticalSendPamentMail = automaticalSendPamentMail;
	}


	/**
	 * Keeps five views of the same entries in step. settingTypes, names and values grow in
	 * insertion order, while the two maps are keyed by value. The getters return fresh arrays, so
	 * callers cannot change the lists through them.
	 */
	public static class SettingTypeList {
		private List<SettingsType> settingTypes = new ArrayList<SettingsType>();
		/**
		 * Hashtable rejects null keys and values, so add throws NullPointerException for a
		 * SettingsType with a null title or value.
		 */
		private Map<String, Integer> valueToPositionMap = new Hashtable<String, Integer>();
		private Map<String, String> nameFromValueMap = new Hashtable<String, String>();
		private List<String> names=new ArrayList<String>();
		private List<String>values=new ArrayList<String>();
		
		public void add(SettingsType settingType) {
			settingTypes.add(settingType);
			// size()-1 is the index of the entry just appended. A repeated value overwrites both
			// maps, so lookups find the later entry while names and values keep both.
			valueToPositionMap.put(settingType.getValue(), settingTypes.size()-1);
			nameFromValueMap.put(settingType.getValue(), settingType.getTitle());
			names.add(settingType.getTitle());
			values.add(settingType.getValue());
		}
		
		public String[] getTitles(){
			return names.toArray(new String [names.size()]);
		}
		
		/**
		 * The offset drops leading entries. For example, offset 2 on relistTypeConstantsCountDown
		 * skips "Not set" and "-- Choose --" and returns 5 of the 7 titles. An offset below 0 or
		 * above the size makes subList throw IndexOutOfBoundsException.
		 */
		public String[] getTitles(int offset){
			return names.subList(offset, names.size()).toArray( new String [names.size()-offset]);
		}
		
		public String[] getValues(){
			return values.toArray(new String [values.size()]);
		}
		
		/**
		 * Works like getTitles(int) but on values. Offset 2 on the same list returns "0", "1",
		 * "2", "3", "-1".
		 */
		public String[] getValues(int offset){
			return values.subList(offset, values.size()).toArray( new String [values.size()-offset]);
		}

		/**
		 * Returns null for a value that was never added.
		 */
		public String getNameFromValue(String value){
			return nameFromValueMap.get(value);
		}
		
		/**
		 * Unboxes the map result, so a value never added throws NullPointerException instead of
		 * yielding a position.
		 */
		public int getPositionFromKeyValue(String keyValue){
			return valueToPositionMap.get(keyValue).intValue();
		}
	}

	/**
	 * Holds an immutable title and value pair. Both fields are final and set once in the
	 * constructor.
	 */
	public static class SettingsType {
		private final String title;
		private final String value;
		
		public SettingsType(String title, String value) {
			super();
			this.title = title;
			this.value = value;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getValue() {
			return value;
		}
	}

	
}
