/*
 * Keeps property types in the propTypes table. fromJson reads one from a server JSON object,
 * saveAll swaps the table's contents for a new list, and query reads rows back in ascending
 * elemOrder. save keys rows by server id, so saving a known sId again replaces that row under its
 * existing local _id.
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

public class PropType extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public String title;
	public Integer elemOrder;


	/**
	 * Gives null after asserting when id is below 1. elem_order defaults to 0, and a missing id or
	 * title throws JSONException.
	 */
	public static PropType fromJson(final JSONObject json) throws JSONException {

        PropType obj = new PropType();
        obj.serverId = json.getInt("id");
        obj.title = json.getString("title");
        obj.elemOrder = json.optInt("elem_order");
        if (obj.serverId < 1) {
            AppUtils.assertCondition(false);
            obj = null;
        }
        return obj;
	}

	public static ArrayList<PropType> query(final SQLiteDatabase db, final List<Long> serverIdsToLoad,
			final List<Integer> idsToLoad, final HashMap<String, String> params) {

		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<PropType> objs = new ArrayList<PropType>();

		// Each filter is appended after WHERE 1 only when its list is non-null and non-empty.
		// Local ids 2 and 5 therefore add an _id IN filter listing them joined by a comma, and no
		// lists at all selects every row.
		final String sql = "SELECT * FROM propTypes WHERE 1"
				+ ((serverIdsToLoad != null && serverIdsToLoad.size() > 0) ? (" AND sId IN (" + StringUtils.join(serverIdsToLoad, ',') + ")")
						: "")
				+ ((idsToLoad != null && idsToLoad.size() > 0) ? (" AND _id IN (" + StringUtils.join(idsToLoad, ',') + ")") : "")
				+ " ORDER BY elemOrder ASC";

		Cursor c = db.rawQuery(sql, null);

		try {
			// No rows gives null, which callers have to handle.
			if (c == null || c.getCount() < 1) {
				return null;
			}

			while (c.moveToNext()) {
				PropType obj = new PropType();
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
	 * The _id subquery finds the row already holding this sId. When none exists it yields null and
	 * REPLACE adds a new row.
	 */
	public static void save(final SQLiteDatabase db, final PropType obj) {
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
				"REPLACE INTO propTypes (_id, sId, elemOrder, title) VALUES((SELECT _id FROM propTypes WHERE sId = ?), ?, ?, ?)",
				new Object[] { obj.serverId, obj.serverId, obj.elemOrder, obj.title });
	}

	public static void saveAll(final SQLiteDatabase db, final List<PropType> objs) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (objs == null || objs.size() < 1) {
			return;
		}

		// The delete sits inside the transaction, so an exception during the saves leaves the
		// transaction unsuccessful and the old rows are restored. A null or empty list never
		// reaches here and never empties the table.
		db.beginTransaction();

		// DELETE ALL
		db.delete("propTypes", null, null);

		try {
			// save all
			for (PropType obj : objs) {
				PropType.save(db, obj);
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
