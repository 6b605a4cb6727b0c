/*
 * Keeps option types in propOptTypes and their links to property types in propTypeOpts. fromJson
 * reads a server object together with its list of property type server ids. save writes the option
 * and then one link row per listed property type, and saveAll clears both tables and rewrites them
 * in one transaction. The readers return options in elemOrder: all or filtered ones, those of one
 * property type, or those attached to a property through propsManagedOpts or propOpts.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

public class OptType extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public String title;
	public Integer elemOrder;
	public List<Integer> propTypeIds;

	/**
	 * Returns null after asserting when id is below 1. For a valid id, a missing or empty
	 * prop_type_ids yields an empty list, never null.
	 */
	public static OptType fromJson(final JSONObject json) throws JSONException {

        OptType obj = new OptType();
        obj.serverId = json.getInt("id");
        obj.title = json.getString("title");
        obj.elemOrder = json.optInt("elem_order");
        if (obj.serverId < 1) {
            AppUtils.assertCondition(false);
            obj = null;
        } else {
            JSONArray propTypeIdsA = json.optJSONArray("prop_type_ids");

            ArrayList<Integer> propTypeIdsAA = new ArrayList<Integer>();

            if (propTypeIdsA != null && propTypeIdsA.length() > 0) {
                Integer subTypeId = 0;
                for (int i = 0; i < propTypeIdsA.length(); i++) {
                    // An element that can't be read as an int throws JSONException and fails the
                    // whole parse.
                    subTypeId = propTypeIdsA.getInt(i);
                    propTypeIdsAA.add(subTypeId);
                }
            }
            obj.propTypeIds = propTypeIdsAA;
        }
        return obj;
	}

    /**
     * Lists the option types attached to a property by its propId. propsManagedOpts holds the
     * option's server id, and the join maps it to propOptTypes rows. When no link rows match, the
     * result is null.
     */
    public static ArrayList<OptType> findByPropId(final SQLiteDatabase db, final int propId, final HashMap<String, String> params) {

        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        if (propId < 1) {
            AppUtils.assertCondition(false);
            return null;
        }

        final ArrayList<OptType> objs = new ArrayList<OptType>();

        final String sql = "SELECT propOptTypes.* FROM propsManagedOpts INNER JOIN propOptTypes ON propsManagedOpts.optTypeSid = propOptTypes.sId " +
                " WHERE propsManagedOpts.propId = " + propId + " ORDER BY propOptTypes.elemOrder ASC";

        final Cursor c = db.rawQuery(sql, null);
        try {
            if (c == null || c.getCount() < 1) {
                return null;
            }

            while (c.moveToNext()) {

                final OptType obj = new OptType();
                obj.localId = c.getInt(c.getColumnIndex("_id"));
                obj.serverId = c.getInt(c.getColumnIndex("sId"));
                obj.title = c.getString(c.getColumnIndex("title"));
                obj.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));

                objs.add(obj);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return objs;
    }

	/**
	 * A propTypeId above 0 joins propTypeOpts on the option's local _id, keeping only options
	 * linked to that type; 0 or less skips the join. GROUP BY _id lists each option once. For
	 * example, propTypeId 4 with no id lists returns every option linked to type 4, in elemOrder.
	 */
	public static ArrayList<OptType> query(final SQLiteDatabase db, final int propTypeId, final List<Long> serverIdsToLoad,
			final List<Integer> idsToLoad, final HashMap<String, String> params) {

		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<OptType> objs = new ArrayList<OptType>();

		final String sql = "SELECT propOptTypes.* FROM propOptTypes " +
								((propTypeId > 0) ? ("INNER JOIN propTypeOpts ON propTypeOpts.optTypeId = propOptTypes._id AND " +
                                    "propTypeOpts.typeId = " + propTypeId) : "") +
								" WHERE 1" + 
								((serverIdsToLoad != null && serverIdsToLoad.size() > 0) ? (" AND sId IN (" + StringUtils.join(serverIdsToLoad, ',') + ")") : "") +
								((idsToLoad != null && idsToLoad.size() > 0) ? (" AND _id IN (" + StringUtils.join(idsToLoad, ',') + ")") : "") +
								" GROUP BY propOptTypes._id ORDER BY propOptTypes.elemOrder ASC";

		Cursor c = db.rawQuery(sql, null);

		try {
			// No matching rows gives null, not an empty list.
			if (c == null || c.getCount() < 1) {
				return null;
			}

			while (c.moveToNext()) {

				final OptType obj = new OptType();
				obj.localId = c.getInt(c.getColumnIndex("_id"));
				obj.serverId = c.getInt(c.getColumnIndex("sId"));
				obj.title = c.getString(c.getColumnIndex("title"));
				obj.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));

				objs.add(obj);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return objs;
	}


    /**
     * Works like findByPropId but matches a property by its server id through propOpts.propSid. A
     * null serverId throws NullPointerException when it is unboxed for the range check.
     */
    public static ArrayList<OptType> findByPropSid(final SQLiteDatabase db, final Long serverId, final HashMap<String, String> params) {

        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        if (serverId < 1) {
            AppUtils.assertCondition(false);
            return null;
        }

        final ArrayList<OptType> objs = new ArrayList<OptType>();

        final String sql = "SELECT propOptTypes.* FROM propOptTypes INNER JOIN propOpts ON propOpts.optTypeSid = propOptTypes.sId " +
                " WHERE propOpts.propSid = " + serverId + " ORDER BY propOptTypes.elemOrder ASC";

        final Cursor c = db.rawQuery(sql, null);
        try {
            if (c == null || c.getCount() < 1) {
                return null;
            }

            while (c.moveToNext()) {

                final OptType obj = new OptType();
                obj.localId = c.getInt(c.getColumnIndex("_id"));
                obj.serverId = c.getInt(c.getColumnIndex("sId"));
                obj.title = c.getString(c.getColumnIndex("title"));
                obj.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));

                objs.add(obj);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return objs;
    }

	/**
	 * The option row is written first because each link row's subquery looks up the option's _id
	 * by sId.
	 */
	public static void save(final SQLiteDatabase db, final OptType obj) {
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
				"REPLACE INTO propOptTypes (_id, sId, elemOrder, title) VALUES((SELECT _id FROM propOptTypes WHERE sId = ?), ?, ?, ?)",
				new Object[] { obj.serverId, obj.serverId, obj.elemOrder, obj.title });

		// Each link row resolves both local ids from server ids. A property type sId with no row
		// in propTypes gives a null typeId.
		if (obj.propTypeIds != null && obj.propTypeIds.size() > 0) {
			for (final Integer pid : obj.propTypeIds) {
				db.execSQL(
						"REPLACE INTO propTypeOpts (typeId, optTypeId) VALUES((SELECT _id FROM propTypes WHERE sId = ?), (SELECT _id FROM propOptTypes WHERE sId = ?))",
						new Object[] { pid, obj.serverId });
			}
		}
	}

	/**
	 * Both tables are cleared inside the transaction, so a failed save, which is logged and
	 * asserted, rolls the deletes back as well. A null or empty list returns early and leaves the
	 * tables untouched. Property types should be saved before this, because each link row looks up
	 * its typeId in propTypes.
	 */
	public static void saveAll(final SQLiteDatabase db, final List<OptType> objs) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (objs == null || objs.size() < 1) {
			return;
		}

		db.beginTransaction();

		// DELETE ALL
		db.delete("propOptTypes", null, null);
		db.delete("propTypeOpts", null, null);

		try {

			// save all
			for (final OptType obj : objs) {
				OptType.save(db, obj);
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
