/*
 * Declares the identity and audit accessors shared by persisted records: a record ID, creating and
 * modifying user with their dates, and a disabled flag.
 */
package com.ralrorio.aerolister.model;

import java.util.Date;

public interface IRecordInfo {

	public Date getCreateDate();
	public void setCreateDate(Date createDate) ;
	public String getCreatedUser() ;
	
	public void setCreatedUser(String createdUser) ;
	public boolean isDisabled();
	public void setDisabled(boolean disabled);
	public Date getModifiedDate();

	public void setModifiedDate(Date modifiedDate) ;
	public String getModifiedUser() ;
	public void setModifiedUser(String modifiedUser);
	public Long getRecordID() ;

	public void setRecordID(Long recordID) ;
}
