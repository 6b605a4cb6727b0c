/*
 * Converts city areas between server JSON, local SQLite rows and CityArea objects, following the
 * same pattern as cities. fromJson parses one area, and saveCityAreas upserts a batch in one
 * transaction through saveCityArea. queryCityAreas reads the areas of one city, matched by citySid
 * and sorted by elemOrder then title.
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

public class CityArea extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public static CityArea fromJson(JSONObject jsonDocument) throws JSONException {
		final CityArea t = new CityArea();
		// id and city_id are required: getInt throws JSONException when either is missing. An id
		// of 0 or less still parses, so the check below returns null for it.
		t.serverId = jsonDocument.getInt("id");
		t.cityId = jsonDocument.getInt("city_id");
		t.title = jsonDocument.optString("title");
		t.elemOrder = jsonDocument.optInt("elem_order");

		// Verify mandatory fields
		if (t.serverId < 1) {
			AppUtils.assertCondition(false);
			return null;
		}

		return t;
	}

	public static ArrayList<CityArea> queryCityAreas(SQLiteDatabase db, long city_id, List<Long> ids,
                                                     List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<CityArea> items = new ArrayList<CityArea>();

		// Returns null when no area matches. A null or empty id list adds no condition.
		final Cursor c = db.rawQuery("SELECT * FROM cityAreas WHERE 1"
                + " AND citySid = " + String.valueOf(city_id)
                + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                + " ORDER BY elemOrder ASC, title ASC", null);

		try {
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					CityArea t = new CityArea();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					t.cityId = c.getLong(c.getColumnIndex("citySid"));
					t.serverId = c.getInt(c.getColumnIndex("sId"));
					t.title = c.getString(c.getColumnIndex("title"));
					t.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));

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
	
	public static void saveCityArea(SQLiteDatabase db, CityArea s) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (s == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// serverId is bound twice. The first binding feeds the subquery, which fetches any
		// existing local _id for this sId so the stored row keeps it; the second fills the sId
		// column itself.
		final String sql = "REPLACE INTO cityAreas (_id, sId, citySid, title, elemOrder) VALUES((SELECT _id FROM cityAreas WHERE sId = ?), ?, ?, ?, ?)";
		final Object args[] = { Long.valueOf(s.serverId), Long.valueOf(s.serverId),
				Long.valueOf(s.cityId), s.title, s.elemOrder };

		db.execSQL(sql, args);
	}
	
	public static void saveCityAreas(SQLiteDatabase db, List<CityArea> items) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if ((items == null) || (items.size() < 1)) {
			return;
		}

		db.beginTransaction();

		try {
			for (CityArea s : items) {
				saveCityArea(db, s);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.assertCondition(false);
		} finally {
			db.endTransaction();
		}
	}
	
	public long cityId;
	public String title;
	public int elemOrder;
}
