// Stand-in for the eBay SDK class of this name: an eBay user.
package com.ebay.soap.eBLBaseComponents;

public class UserType {
	private UserIDType userID;
	private String email;
	private SiteCodeType site;
	private BuyerType buyerInfo;
	private AddressType registrationAddress;

	public UserIDType getUserID() {
		return userID;
	}

	public void setUserID(UserIDType userID) {
		this.userID = userID;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public SiteCodeType getSite() {
		return site;
	}

	public void setSite(SiteCodeType site) {
		this.site = site;
	}

	public BuyerType getBuyerInfo() {
		return buyerInfo;
	}

	public void setBuyerInfo(BuyerType buyerInfo) {
		this.buyerInfo = buyerInfo;
	}

	public AddressType getRegistrationAddress() {
		return registrationAddress;
	}

	public void setRegistrationAddress(AddressType registrationAddress) {
		this.registrationAddress = registrationAddress;
	}
}
