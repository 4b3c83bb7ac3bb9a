/*
 * Item lookups and cleanup built on QueryBase.queryList, each binding its HQL named parameters
 * through an anonymous ParamBinder. The single-item finders take the first row of the result and
 * return null when nothing matches. The evict argument at the end of each call is passed through
 * to DbSessionHelper.execute.
 */
package com.ralrorio.aerolister.auth;

import com.ralrorio.aerolister.model.Item;
import com.ralrorio.aerolister.model.Settings;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class ItemDAO extends QueryBase {
	
	/**
	 * order is a comma-separated property list and asc applies one direction to every property; a
	 * null order leaves the result unsorted.
	 */
	public static List<Item> findItems(String order, final boolean asc) {
		return listOrdered("Item", null, order, asc);
	}

	public static List<Item> findAllItems() {
		// With a null order no order by clause is built, so the false direction has no effect.
		return findItems(null, false);
	}

	public static Item findItemByName(final String name) {
		Item result = null;
		List<Item> lista = queryList(null, "Item", "name=:name", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("name", name);
			}
		}, false);
		// If several items share the name, the first row returned is used; no ordering is applied,
		// so which row that is depends on the database.
		if (lista.size()>0) {
			result = lista.get(0);
		}
		return result;
	}

	/**
	 * Items still marked active whose last end time is strictly before actDate.
	 */
	public static List<Item> findExpiredActiveItems(final Date actDate) {
		return queryList(null, "Item", "status=:checkInnerStatus and myLastEndTime<:actDate", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("checkInnerStatus", Item.STATUS_ACTIVE);
				query.setTimestamp("actDate", actDate);
			}
		}, false);
	}

	/**
	 * Selects items not yet relisted whose relist time has come and whose aeroStatus is preset,
	 * then filters by the settings' relistType: any item for the sold-or-unsold type, soldSurely
	 * items for the only-sold type, unSoldSurely items for the only-unsold type, and, under any
	 * type, items where both flags are false. Example: soldSurely=true and unSoldSurely=false
	 * under the only-unsold type fails all four alternatives, so the item is skipped.
	 */
	public static List<Item> findItemsDueForRelist(final Date actDate) {
		return queryList(null, "Item", 
				"status<>:innerStatus and relistTime<=:actDate and aeroStatus=:checkAeroStatus and (settings.relistType=:soldOrUnsold or (soldSurely=:soldBiztosIgen and settings.relistType=:onlySold) or (unSoldSurely=:unSoldBiztosIgen and settings.relistType=:onlyUnSold) or (soldSurely=:soldBiztosNem and unSoldSurely=:unSoldBiztosNem))", 
				null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("innerStatus", Item.STATUS_RELISTED);
				query.setTimestamp("actDate", actDate);
				query.setString("checkAeroStatus", Item.AERO_STATUS_PRESET);
				query.setInteger("soldOrUnsold", Settings.FOR_SOLD_OR_UNSOLD_ITEMS_INT);
				query.setBoolean("soldBiztosIgen", true);
				query.setInteger("onlySold", Settings.ONLY_FOR_SOLD_ITEMS_INT);
				query.setBoolean("unSoldBiztosIgen", true);
				query.setInteger("onlyUnSold", Settings.ONLY_FOR_UNSOLD_ITEMS_INT);
				query.setBoolean("soldBiztosNem", false);
				query.setBoolean("unSoldBiztosNem", false);
			}
		}, false);
	}

	public static List<Item> findRelistedItems() {
		// The status is a literal in the HQL rather than a bound parameter, so only rows whose
		// status text is exactly relisted match.
		return listWhere("Item", "status='relisted'");
	}

	public static List<Item> findUnsoldItemsEndedAfter(String order,
			boolean asc, final Date fromTime) {
		// An item counts as unsold when its unSold count is positive or unSoldSurely is set; it
		// must also not be active and must have ended strictly after fromTime.
		return queryList(null, "Item", "((unSold>0) or (unSoldSurely=true)) and status<>:myStatus and myLastEndTime>:fromTime", order, asc, new ParamBinder() {

			@Override
			public void bindParameters(Query query) {
				query.setString("myStatus", Item.STATUS_ACTIVE);
				query.setTimestamp("fromTime", fromTime);
			}
		}, true);
	}

	public static List<Item> findActiveItems(String order, boolean asc) {
		return queryList(null, "Item", "status=:innerStatus", order, asc, new ParamBinder() {

			@Override
			public void bindParameters(Query query) {
				query.setString("innerStatus", Item.STATUS_ACTIVE);
			}
		}, true);
	}

	public static List<Item> findItemsWithGrowableRelistCount() {
		return queryList(null, "Item", "canGrowRelistableCount=:canGrowRelistableCountValue", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setBoolean("canGrowRelistableCountValue", true);
			}
		}, false);
	}

	public static Item findItemByItemId(final String itemId) {
		Item result = null;
		List<Item> lista = queryList(null, "Item", "itemID=:itemId", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("itemId", itemId);
			}
		}, false);
		// First matching row or null, as in findItemByName.
		if (lista.size()>0) {
			result = lista.get(0);
		}
		return result;
	}

	public static Item findItemByNextItemId(final String nextItemId) {
		Item result = null;
		// Returns the item whose nextItemID equals the given id, or null if none does.
		List<Item> lista = queryList(null, "Item", "nextItemID=:nextItemId", null, false, new ParamBinder() {
			@Override
			public void bindParameters(Query query) {
				query.setString("nextItemId", nextItemId);
			}
		}, false);
		if (lista.size()>0) {
			result = lista.get(0);
		}
		return result;
	}

	/**
	 * Loads every item that ended before headerDate and deletes them one by one, each in its own
	 * transaction; if one delete fails, the earlier deletions stay committed.
	 */
	public static void deleteItemsEndedBefore(final Date headerDate) {
		List<Item> lista = listWithParams("Item", "myLastEndTime<:fromTime", null, false, new ParamBinder() {
			public void bindParameters(Query query) {
				query.setTimestamp("fromTime", headerDate);
			}
		});
		for (Item actItem : lista) {
			DbSessionHelper.delete(actItem);
		}
	}

}
