/*
 * Hibernate entity for a logged message with its log time and a developer-only flag, inheriting ID
 * and audit columns from RecordInfo.
 */
package com.ralrorio.aerolister.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class Messages extends RecordInfo {

	private String message;
	private boolean onlyForDeveloper;
	private Date logTime;

	public Messages() {
	}

	/**
	 * The column is limited to 1000 characters.
	 */
	@Column(length = 1000)
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column
	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	@Column
	public boolean isOnlyForDeveloper() {
		return onlyForDeveloper;
	}

	public void setOnlyForDeveloper(boolean onlyForDeveloper) {

		this.onlyForDeveloper = onlyForDeveloper;
	}

}
