/*
 * Reads and prunes Messages rows by their logTime.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.model.Messages;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

/**
 * Message based queries goes here.
 */
public class MessageDAO extends QueryBase {

	public static List<Messages> getAllMessages() {
		return listAll("Messages");
	}

	public static List<Messages> getMessagesSince(final Date since) {
		// Sorted by logTime descending because asc is false; the start date is inclusive.
		return queryList(null, "Messages", "logTime>=:fromDate", "logTime", false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setTimestamp("fromDate", since);				
			}
		}, false);
	}

	public static void deleteMessagesBefore(final Date before) {
		// The "delete" command turns the built string into "delete from Messages where
		// logTime<:toDate"; the returned count is discarded and the cutoff is exclusive.
		queryList("delete", "Messages", "logTime<:toDate", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setTimestamp("toDate", before);				
			}
		}, false);
	}
}
