/*
 * A unit of work handed to DbSessionHelper.execute, which supplies the shared session and the
 * surrounding transaction.
 */
package com.ralrorio.aerolister.auth;

import org.hibernate.Session;

public interface SessionCallback<T> {

	public T execute(Session session);
	
}
