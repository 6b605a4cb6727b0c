/*
 * Turns server currency JSON into objects and keeps them in the local currencies table. fromJson
 * builds one record and returns null when its id is below 1. saveAll empties the table and writes
 * a new list inside one transaction, calling save for each item. query reads rows back, optionally
 * filtered by server ids or local ids, ordered by elemOrder.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

public class Currency extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public String code;
	public String title;
	public boolean symbolShownAfter;
	public String symbol;
	public int elemOrder;
	public boolean isDefault;
	public double rate;

	public static Currency fromJson(JSONObject json) throws JSONException {
		Currency currency = new Currency();

		currency.serverId = json.getInt("id");
		currency.code = json.getString("code");
		currency.title = json.getString("title");
		currency.symbolShownAfter = json.optBoolean("symbol_shown_after");
		currency.symbol = json.optString("symbol");
		currency.elemOrder = json.optInt("elemOrder");
		currency.isDefault = json.optBoolean("is_default");
		currency.rate = json.optDouble("rate");

		// An id of 0 or below marks the record invalid: the assert fires and the caller gets null
		// instead of a half-filled currency.
		if (currency.serverId < 1) {
			AppUtils.assertCondition(false);
			currency = null;
		}

		return currency;
	}

	// ------------------------------------------------
	// Database Helpers
	// ------------------------------------------------

	public static ArrayList<Currency> query(SQLiteDatabase db,
			List<Long> serverIds, List<Integer> localIds,
			HashMap<String, String> criteria) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		ArrayList<Currency> currencies = new ArrayList<Currency>();

		Cursor c = null;
		try {
			// WHERE 1 is always true, so each optional filter can simply append an AND clause;
			// with both id lists null or empty every row is returned.
			String rawQuery = "SELECT * FROM currencies WHERE 1";

			if (serverIds != null && serverIds.size() > 0) {
				rawQuery += " AND sId IN (" + StringUtils.join(serverIds, ',')
						+ ")";
			}

			if (localIds != null && localIds.size() > 0) {
				rawQuery += " AND _id IN (" + StringUtils.join(localIds, ',')
						+ ")";
			}

			rawQuery += " ORDER BY elemOrder ASC";

			c = db.rawQuery(rawQuery, null);

			// An empty table or no matching row yields null rather than an empty list, so callers
			// must check for null.
			if (c == null || c.getCount() < 1) {
				return null;
			}

			while (c.moveToNext()) {
				Currency currency = new Currency();

				// Column names differ from the JSON keys (isoCode holds code, showSymbolAfter
				// holds symbolShownAfter), and boolean columns are read as integers where only 1
				// counts as true.
				currency.localId = c.getInt(c.getColumnIndex("_id"));
				currency.serverId = c.getInt(c.getColumnIndex("sId"));
				currency.title = c.getString(c.getColumnIndex("title"));
				currency.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
				currency.code = c.getString(c.getColumnIndex("isoCode"));
				currency.symbolShownAfter = c.getInt(c
						.getColumnIndex("showSymbolAfter")) == 1;
				currency.symbol = c.getString(c.getColumnIndex("symbol"));
				currency.isDefault = (c.getInt(c.getColumnIndex("isDefault")) == 1);

				currencies.add(currency);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return currencies;
	}

	public static void save(SQLiteDatabase db, Currency item) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (item == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// The _id value comes from a subquery on sId, so a row that already has this server id
		// keeps its local id and REPLACE overwrites it instead of adding a second row.
		db.execSQL(
				"REPLACE INTO currencies (_id, sId, isoCode, title, symbol, showSymbolAfter, elemOrder, isDefault) "
						+ "VALUES((SELECT _id FROM currencies"
						+ " WHERE sId = ?), ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { item.serverId, item.serverId, item.code,
						item.title, item.symbol, item.symbolShownAfter,
						item.elemOrder, item.isDefault });
	}

	public static void saveAll(SQLiteDatabase db, List<Currency> items) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// no records, return
		if (items == null || items.size() < 1) {
			return;
		}

		// otherwise remove all records and add new ones
		db.beginTransaction();

		// The delete runs inside the transaction, so if a save throws, endTransaction without
		// setTransactionSuccessful rolls it back and the previous rows remain.
		db.delete("currencies", null, null);

		try {
			for (Currency i : items) {
				Currency.save(db, i);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();

			AppUtils.assertCondition(false);
		} finally {
			db.endTransaction();
		}
	}
}
