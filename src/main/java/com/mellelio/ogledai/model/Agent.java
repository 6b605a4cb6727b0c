/*
 * Reads and writes agent and private-owner rows in a local SQLite database as Agent objects, and
 * stores agencies alongside agents. Each query builds a SELECT whose optional id filters are added
 * only for non-empty lists, reads every row into a new Agent, and returns null rather than an
 * empty list when no row matches. Each save runs in one transaction that first empties the target
 * tables and then inserts the given items, so a save replaces the whole stored set.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Agent extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The agency filter is always applied. ids matches server ids (sId) and ids2 matches local ids
	 * (_id); each list is joined with commas, so ids 3 and 7 add AND sId IN (3,7). A null or empty
	 * list adds no filter, and options is never read.
	 */
	public static ArrayList<Agent> queryAgents(SQLiteDatabase db, long agency_sid, List<Long> ids,
                                               List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<Agent> items = new ArrayList<Agent>();

		// WHERE 1 is always true, which lets every optional condition start with AND.
		final Cursor c = db.rawQuery("SELECT * FROM agents WHERE 1"
                + " AND agencySid = " + String.valueOf(agency_sid)
                + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                + " ORDER BY firstName ASC, lastName ASC",
                null);

		try {
			// Callers must handle null, which is returned both for a null db and when no row
			// matches.
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					Agent t = new Agent();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					t.serverId = c.getInt(c.getColumnIndex("sId"));
					t.agencySid = c.getInt(c.getColumnIndex("agencySid"));
					t.firstName = c.getString(c.getColumnIndex("firstName"));
					t.lastName = c.getString(c.getColumnIndex("lastName"));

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

	/**
	 * Works like queryAgents but has no agency filter, so agencySid stays 0. Rows with the highest
	 * sId come first.
	 */
	public static ArrayList<Agent> queryPrivateOwners(SQLiteDatabase db, List<Long> ids,
                                                      List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<Agent> items = new ArrayList<Agent>();

		final Cursor c = db
				.rawQuery("SELECT * FROM privateOwners WHERE 1"
                        + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                        + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                        + " ORDER BY sId DESC, firstName ASC, lastName ASC", null);

		try {
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					Agent t = new Agent();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					t.serverId = c.getInt(c.getColumnIndex("sId"));
					t.firstName = c.getString(c.getColumnIndex("firstName"));
					t.lastName = c.getString(c.getColumnIndex("lastName"));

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

	public static void savePrivateOwners(SQLiteDatabase db,
                                         List<Agent> elements) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		db.beginTransaction();

		try {
			// The delete and the inserts share one transaction. If any insert throws,
			// endTransaction runs without setTransactionSuccessful, so the delete is rolled back
			// too and the exception still propagates. A null list leaves the table empty.
			db.execSQL("DELETE FROM privateOwners", new Object[0]);

			if (elements != null) {
				for (Agent c : elements) {
					final String sql = "INSERT INTO privateOwners (sId, firstName, lastName) VALUES(?, ?, ?)";
					final Object args[] = { Long.valueOf(c.serverId),
							c.firstName, c.lastName };
					db.execSQL(sql, args);
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void saveAgenciesAndAgents(SQLiteDatabase db,
                                             List<Agency> agencies, List<Agent> agents) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		db.beginTransaction();

		try {
			// Both tables are cleared even when only one list is given. A null list just means
			// that table stays empty after the commit.
			db.execSQL("DELETE FROM agencies", new Object[0]);
			db.execSQL("DELETE FROM agents", new Object[0]);

			if (agencies != null) {
				for (Agency c : agencies) {
					final String sql = "INSERT INTO agencies (sId, title) VALUES(?, ?)";
					final Object args[] = { Long.valueOf(c.serverId),
							c.title };
					db.execSQL(sql, args);
				}
			}

			if (agents != null) {
				for (Agent c : agents) {
					final String sql = "INSERT INTO agents (sId, agencySid, firstName, lastName) VALUES(?, ?, ?, ?)";
					final Object args[] = { Long.valueOf(c.serverId),
							c.agencySid, c.firstName, c.lastName };
					db.execSQL(sql, args);
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public long agencySid;
	public String firstName, lastName;

}
