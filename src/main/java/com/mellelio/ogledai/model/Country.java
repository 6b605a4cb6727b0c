/*
 * Converts countries between server JSON, local SQLite rows and Country objects. saveCountries
 * replaces the whole stored list: it deletes every country row inside the transaction, then calls
 * saveCountry for each item. queryCountries reads the rows back sorted by elemOrder then
 * countryName.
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

public class Country extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public static Country fromJson(JSONObject jsonDocument) throws JSONException {
		final Country t = new Country();
		// id and title are required and throw JSONException when missing. code and elem_order fall
		// back to optString and optInt defaults.
		t.serverId = jsonDocument.getInt("id");
		t.code = jsonDocument.optString("code");
		t.countryName = jsonDocument.getString("title");
		t.elemOrder = jsonDocument.optInt("elem_order");

		// Verify mandatory fields
		if (t.serverId < 1) {
			AppUtils.assertCondition(false);
			return null;
		}

		return t;
	}

	public static ArrayList<Country> queryCountries(SQLiteDatabase db, List<Long> ids,
                                                    List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<Country> items = new ArrayList<Country>();

		// Returns null when no country matches. Null or empty id lists add no filter.
		final Cursor c = db
				.rawQuery("SELECT * FROM countries WHERE 1"
                        + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                        + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                        + " ORDER BY elemOrder ASC, countryName ASC", null);

		try {
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					Country t = new Country();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					t.serverId = c.getInt(c.getColumnIndex("sId"));
					t.countryName = c.getString(c.getColumnIndex("countryName"));
					t.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
					t.code = c.getString(c.getColumnIndex("code"));

					items.add(t);
				}
			} else {
				return null;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return items;
	}

	public static void saveCountry(SQLiteDatabase db, Country s) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (s == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// The subquery reuses the local _id of any row with the same sId, which is why serverId is
		// bound twice.
		final String sql = "REPLACE INTO countries (_id, sId, code, countryName, elemOrder) VALUES((SELECT _id FROM countries WHERE sId = ?), ?, ?, ?, ?)";
		final Object args[] = { Long.valueOf(s.serverId), Long.valueOf(s.serverId),
				s.code, s.countryName, s.elemOrder };

		db.execSQL(sql, args);
	}

	public static void saveCountries(SQLiteDatabase db, List<Country> items) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if ((items == null) || (items.size() < 1)) {
			return;
		}

		db.beginTransaction();

		// This delete runs inside the transaction, so it is undone if any save fails. Because the
		// table is emptied first, the subquery in saveCountry only finds an _id when the list
		// repeats an sId.
		db.delete("countries", null, null);

		try {
			for (Country s : items) {
				saveCountry(db, s);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
		} finally {
			db.endTransaction();
		}
	}

	public String code;
	public String countryName;
	public Integer elemOrder;
}
