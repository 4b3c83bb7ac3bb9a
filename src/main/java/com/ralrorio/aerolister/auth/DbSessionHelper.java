/*
 * Runs Hibernate work in one shared, process-wide session, with each callback in its own
 * transaction. Each method is synchronized on the class, so callers run one at a time. On a
 * runtime failure the transaction is rolled back, the session is closed and replaced with a new
 * one, and the exception is rethrown, so later calls start from a fresh session.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.core.DatabaseSession;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public abstract class DbSessionHelper {

	private final static Logger LOGGER = Logger.getLogger(DbSessionHelper.class);
	private static Session session = DatabaseSession.openSession();

	
	public static synchronized <T> T execute(SessionCallback<T> callback, boolean withevict) {
		Transaction tr = null;
		T result = null;
		try {
			tr = session.beginTransaction();
			result = callback.execute(session);
			tr.commit();
			// Evicting detaches the returned object from the shared session so later changes to it
			// are not tracked; a null result is skipped.
			if (withevict && result!=null) session.evict(result);
		} catch (RuntimeException e) {
			LOGGER.info("Erron on doing db command.", e);
			try {
				tr.rollback();
			} catch (Exception ee) {
				LOGGER.info("Erron on rollbacking tr.", ee);
			}
			try {
				session.close();
			} finally {
				// Reopening in finally leaves a usable session even when close() itself throws.
				session = DatabaseSession.openSession();
			}
			throw e;
		}
		return result;
	}

	public static synchronized <T> void save(final T entity) {
		SessionCallback<T> cb = new SessionCallback<T>() {

			@Override
			public T execute(Session session) {
				session.saveOrUpdate(entity);
				return null;
			}
		};
		execute(cb, false);
	}

	public static synchronized <T> void delete(final T entity) {
		SessionCallback<T> cb = new SessionCallback<T>() {

			@Override
			public T execute(Session session) {
				session.delete(entity);
				return null;
			}
		};
		execute(cb, false);
	}

}
