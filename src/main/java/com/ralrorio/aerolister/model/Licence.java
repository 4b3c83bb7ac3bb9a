/*
 * Holds one licence as the server offers it, with boxed numbers that can be null where a plain int
 * or double could not. In the fetchDocument test, licence_id takes the key prefix of the server's
 * properties file, such as a from a.title, and the other fields take the values of their suffixes.
 */
package com.ralrorio.aerolister.model;

/**
 * A licence on offer, as the comm server lists it. A plain holder, not an entity.
 */
public class Licence {
	private String licence_id;
	private String title;
	private String description;
	private Integer frequence;
	private Double price;
	private String currency;
	private Integer quantity;

	public String getLicence_id() {
		return licence_id;
	}

	public void setLicence_id(String licence_id) {
		this.licence_id = licence_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getFrequence() {
		return frequence;
	}

	public void setFrequence(Integer frequence) {
		this.frequence = frequence;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
}
