/*
 * Keeps the build type list in the propBuildTypes table. fromJson turns one server JSON object
 * into an entry, saveAll replaces the whole table with a fresh list, and query reads rows back in
 * ascending elemOrder. Rows are matched by server id, so save overwrites an existing row with the
 * same sId in place.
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

public class BuildType extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public String title;
	public Integer elemOrder;


	/**
	 * Returns null after asserting when id is below 1. A missing elem_order becomes 0 through
	 * optInt, while a missing id or title throws JSONException.
	 */
	public static BuildType fromJson(final JSONObject json) throws JSONException {

        BuildType obj = new BuildType();
        obj.serverId = json.getInt("id");
        obj.title = json.getString("title");
        obj.elemOrder = json.optInt("elem_order");
        if (obj.serverId < 1) {
            AppUtils.assertCondition(false);
            obj = null;
        }
        return obj;
	}

	public static ArrayList<BuildType> query(final SQLiteDatabase db, final List<Long> serverIdsToLoad,
			final List<Integer> idsToLoad, final HashMap<String, String> params) {

		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<BuildType> objs = new ArrayList<BuildType>();

		// WHERE 1 lets each optional filter be appended with AND, and a null or empty list adds
		// nothing, so two null lists load every row; server ids 3 and 7 add an sId IN filter
		// listing them joined by a comma.
		final String sql = "SELECT * FROM propBuildTypes WHERE 1"
				+ ((serverIdsToLoad != null && serverIdsToLoad.size() > 0) ? (" AND sId IN (" + StringUtils.join(serverIdsToLoad, ',') + ")")
						: "")
				+ ((idsToLoad != null && idsToLoad.size() > 0) ? (" AND _id IN (" + StringUtils.join(idsToLoad, ',') + ")") : "")
				+ " ORDER BY elemOrder ASC";

		Cursor c = db.rawQuery(sql, null);

		try {
			// An empty result gives null, not an empty list, so callers must check for null.
			if (c == null || c.getCount() < 1) {
				return null;
			}

			while (c.moveToNext()) {
				BuildType obj = new BuildType();
				obj.localId = c.getInt(c.getColumnIndex("_id"));
				obj.serverId = c.getInt(c.getColumnIndex("sId"));
				obj.title = c.getString(c.getColumnIndex("title"));
				obj.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));

				objs.add(obj);
			}
		} finally {
			if (c != null)
				c.close();
		}

		return objs;
	}

	/**
	 * The subquery looks up the local _id already stored for this sId, so a known entry is
	 * replaced under the same _id and an unknown sId passes null for _id.
	 */
	public static void save(final SQLiteDatabase db, final BuildType obj) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (obj == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// save
		db.execSQL(
				"REPLACE INTO propBuildTypes (_id, sId, elemOrder, title) VALUES((SELECT _id FROM propBuildTypes WHERE sId = ?), ?, ?, ?)",
				new Object[] { obj.serverId, obj.serverId, obj.elemOrder, obj.title });
	}

	public static void saveAll(final SQLiteDatabase db, final List<BuildType> objs) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (objs == null || objs.size() < 1) {
			return;
		}

		// The delete runs inside the transaction, so if a save throws, the transaction is never
		// marked successful and the old rows come back when it ends; a null or empty list returns
		// before this and never clears the table.
		db.beginTransaction();

		// DELETE ALL
		db.delete("propBuildTypes", null, null);

		try {
			// save all
			for (BuildType obj : objs) {
				BuildType.save(db, obj);
			}

			// success!
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			AppUtils.assertCondition(false);
		} finally {
			db.endTransaction();
		}
	}
}
