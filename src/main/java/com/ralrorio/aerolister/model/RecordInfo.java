package com.ralrorio.aerolister.model;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.Hibernate;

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
		// Records of different entities are never equal, even with the same ID.
		if (obj instanceof RecordInfo && Hibernate.getClass(this) == Hibernate.getClass(obj)) {
			if (this.getRecordID() == null
					&& ((RecordInfo) obj).getRecordID() == null) {

				// Two unsaved records are equal only when they are the same object.
				return this == obj;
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
		// For objects that are not RecordInfo, or records of another entity, the result is Object
		// identity.
		return super.equals(obj);
	}

	/**
	 * Agrees with equals: a saved record hashes by its ID, an unsaved one by identity.
	 */
	@Override
	public int hashCode() {
		return getRecordID() == null ? super.hashCode() : getRecordID().hashCode();
	}

}
