/*
 * Converts cities between server JSON, local SQLite rows and City objects. fromJson builds a City
 * from a server object, and saveCities upserts a batch in one transaction by calling saveCity for
 * each item. queryCities reads back the cities of one country, filtered by optional id lists and
 * sorted by elemOrder then title. Rows are matched to server records by sId, while _id is the
 * local key.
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

public class City extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public static City fromJson(JSONObject jsonDocument) throws JSONException {
		final City t = new City();
		// A missing id gives 0 and fails the check below, so null is returned. country_id uses
		// getLong and throws JSONException when absent. Missing coordinates become NaN through
		// optDouble.
		t.serverId = jsonDocument.optInt("id");
		t.title = jsonDocument.optString("title");
		t.elemOrder = jsonDocument.optInt("elem_order");
		t.countryId = jsonDocument.getLong("country_id");
		t.latinTitle = jsonDocument.optString("latin_title");
		t.centerLatitude = jsonDocument.optDouble("center_lat");
		t.centerLongitude = jsonDocument.optDouble("center_lon");

		// Verify mandatory fields
		if (t.serverId < 1) {
			AppUtils.assertCondition(false);
			return null;
		}

		return t;
	}
	
	public static ArrayList<City> queryCities(SQLiteDatabase db, long country_id, List<Long> ids,
                                              List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<City> items = new ArrayList<City>();

		// Returns null, not an empty list, when no city matches. Null or empty id lists add no
		// filter.
		final Cursor c = db.rawQuery("SELECT * FROM cities WHERE 1"
                + " AND countrySid = " + String.valueOf(country_id)
                + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                + " ORDER BY elemOrder ASC, title ASC", null);

		try {
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					City t = new City();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					t.serverId = c.getInt(c.getColumnIndex("sId"));
					t.title = c.getString(c.getColumnIndex("title"));
					t.latinTitle = c.getString(c.getColumnIndex("latinTitle"));
					t.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
					t.countryId = c.getLong(c.getColumnIndex("countrySid"));
					t.centerLatitude = c.getDouble(c.getColumnIndex("centerLat"));
					t.centerLongitude = c.getDouble(c.getColumnIndex("centerLon"));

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
	
	public static void saveCity(SQLiteDatabase db, City s) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (s == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// The subquery looks up the local _id already stored for this sId, so saving the same
		// server city again keeps its _id; when no such row exists it yields NULL. That is why
		// serverId is bound twice: once for the subquery and once for the sId column.
		final String sql = "REPLACE INTO cities (_id, sId, countrySid, title, latinTitle, elemOrder, centerLat, centerLon) VALUES((SELECT _id FROM cities WHERE sId = ?), ?, ?, ?, ?, ?, ?, ?)";
		final Object args[] = { Long.valueOf(s.serverId), Long.valueOf(s.serverId),
				Long.valueOf(s.countryId), s.title, s.latinTitle, s.elemOrder, s.centerLatitude, s.centerLongitude };

		db.execSQL(sql, args);
	}
	
	public static void saveCities(SQLiteDatabase db, List<City> items) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// An empty or null list returns before any transaction is opened.
		if ((items == null) || (items.size() < 1)) {
			return;
		}

		db.beginTransaction();

		try {
			for (City s : items) {
				saveCity(db, s);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
		} finally {
			db.endTransaction();
		}
	}
	
	public long countryId;
	public String title;
	public String latinTitle;
	public double centerLatitude;
	public double centerLongitude;
	public int elemOrder;
}
