/*
 * Builds HQL strings from an entity name, an optional where clause and an optional ordering, binds
 * parameters through a ParamBinder callback and runs the query inside DbSessionHelper's shared
 * session. Each list helper delegates to queryList with no command and no eviction.
 */
package com.ralrorio.aerolister.auth;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public abstract class QueryBase {

	/**
	 * Called after the query is created and before it runs, so implementations set every named
	 * parameter used in the where clause.
	 */
	public static interface ParamBinder {
		void bindParameters(Query query);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List listAll(String modell) {
		return queryList(null, modell, null, null, false, null, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static List listWhere(String entityName, String where) {
		return queryList(null, entityName, where, null, false, null, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List listOrdered(String entityName, String where, String order, boolean asc) {
		return queryList(null, entityName, where, order, asc, null, false);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List listWithParams(String entityName, String where, String order, boolean asc, ParamBinder binder) {
		return queryList(null, entityName, where, order, asc, binder, false);
	}

	@SuppressWarnings("unchecked")
	public static List queryList(final String command, final String entityName, final String where, final String order, final boolean asc, final ParamBinder binder, final boolean evict) {
		return DbSessionHelper.execute(new SessionCallback<List>() {
			public List execute(Session session) {
				// Example: command null, entity "Item", where "status=:s", order "name,price", asc
				// false gives "from Item where status=:s order by name desc,price desc"; the regex
				// puts the direction before each comma and at the end of the string.
				Query query = session.createQuery(
								(command==null?"":(command+" "))+"from "+entityName+
								(where==null?"":" where "+where)+
								(order==null?"":(" order by "+order.replaceAll("(,|$)", (asc?" asc":" desc")+"$1")))
							);
				if (binder != null) binder.bindParameters(query);
				// a non-null command is an update/delete statement: return its affected row count
				return command==null?query.list():Arrays.asList(query.executeUpdate());
			}
		}, evict);
	}
}
