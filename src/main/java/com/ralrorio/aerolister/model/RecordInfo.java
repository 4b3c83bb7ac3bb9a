package com.ralrorio.aerolister.model;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * These properties are mapped into each subclass's own table. Because the annotations are on
 * getters, Hibernate uses property access.
 */
@MappedSuperclass
public class RecordInfo implements IRecordInfo {

	public final static String SYSTEM_USER = "NOBODY";

	private Long recordID;
	private String createdUser;
	private String modifiedUser;
	private Date createDate;
	private Date modifiedDate;
	private boolean disabled;

	public RecordInfo() {

	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long getRecordID() {
		return recordID;
	}

	public void setRecordID(Long recordID) {
		this.recordID = recordID;
	}

	@Basic
	public String getCreatedUser() {
		return createdUser;
	}

	public void setCreatedUser(String createdUser) {
		this.createdUser = createdUser;
	}

	@Basic
	public String getModifiedUser() {
		return modifiedUser;
	}

	public void setModifiedUser(String modifiedUser) {
		this.modifiedUser = modifiedUser;
	}

	@Basic
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Basic
	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@Basic
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RecordInfo) {
			if (this.getRecordID() == null
					&& ((RecordInfo) obj).getRecordID() == null) {

				return true;
			} else if (this.getRecordID() == null
					&& ((RecordInfo) obj).getRecordID() != null || this.getRecordID() != null
					&& ((RecordInfo) obj).getRecordID() == null) {

				// A saved record and an unsaved one are never equal.
				return false;
			}
			// Compared by value, because two equal Long IDs can be different objects.
			if (this.getRecordID().longValue() == (((RecordInfo) obj)
					.getRecordID()).longValue()) {
				return true;
			} else {
				return false;
			}

		}
		// For objects that are not RecordInfo, the result is Object identity.
		return super.equals(obj);
	}

}
