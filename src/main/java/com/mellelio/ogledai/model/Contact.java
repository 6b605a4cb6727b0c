/*
 * Stores user contacts in the local contacts table, keyed by the local _id. saveContact inserts or
 * replaces a row and, for a new contact, copies the generated id back into localId. deleteContact
 * removes a row by that id, and queryContacts loads rows newest first, parsing the date columns
 * and mapping the stored type code to ContactType.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.h.d;
import com.valrario.lightcast.utils.StringUtils;

public class Contact extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static ArrayList<Contact> queryContacts(SQLiteDatabase db, List<Long> ids,
                                                    List<Integer> ids2, HashMap<String, String> options) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return null;
		}

		final ArrayList<Contact> items = new ArrayList<Contact>();

		// Returns null, not an empty list, when nothing matches. Rows are sorted on the stored
		// createdOn value before it is parsed.
		final Cursor c = db
				.rawQuery("SELECT * FROM contacts WHERE 1"
                        + ((ids != null) && (ids.size() > 0) ? " AND sId IN (" + StringUtils.join(ids, ',') + ")" : "")
                        + ((ids2 != null) && (ids2.size() > 0) ? " AND _id IN (" + StringUtils.join(ids2, ',') + ")" : "")
                        + " ORDER BY createdOn DESC", null);

		try {
			if ((c != null) && (c.getCount() >= 1)) {
				while (c.moveToNext()) {
					Contact t = new Contact();
					t.localId = c.getInt(c.getColumnIndex("_id"));
					
					final String createdOnDT = c.getString(c.getColumnIndex("createdOn"));
					final String updatedOnDT = c.getString(c.getColumnIndex("updatedOn"));
					t.createdOn = AppUtils.parseDateTime(createdOnDT);
					t.updatedOn = AppUtils.parseDateTime(updatedOnDT);
					
					t.name = c.getString(c.getColumnIndex("contactName"));
					t.phone = c.getString(c.getColumnIndex("contactPhone"));
					t.email = c.getString(c.getColumnIndex("contactEmail"));
					// Unknown codes map to ContactType.Other instead of failing.
					t.type = ContactType.fromValue(c.getInt(c.getColumnIndex("contactType")));
					t.notes = c.getString(c.getColumnIndex("notes"));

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

	public static void deleteContact(SQLiteDatabase db, Contact c) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (c == null) {
			AppUtils.assertCondition(false);
			return;
		}

		// Matches on localId alone; serverId is not used.
		final String sql = "DELETE FROM contacts WHERE _id = ?";
		final Object args[] = { Integer.valueOf(c.localId) };

		db.execSQL(sql, args);
	}

	public static void saveContact(SQLiteDatabase db, Contact c) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (c == null) {
			AppUtils.assertCondition(false);
			return;
		}

		final String sql = "REPLACE INTO contacts (_id, createdOn, updatedOn, contactName, contactPhone, contactEmail, contactType, notes) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		// A localId of 0 or less binds NULL for _id, so the row is added as new. A positive
		// localId targets the existing row with that _id.
		final Object args[] = {
				c.localId > 0 ? Integer.valueOf(c.localId) : null, d.a(c.createdOn),
				d.a(c.updatedOn), c.name, c.phone,
				c.email, c.type.getValue(), c.notes };

		db.execSQL(sql, args);

		// Only new contacts get their id filled in. The value comes from UserDbHelper.getSequence
		// for the contacts table and is narrowed to int.
		if (c.localId < 1) {
			c.localId = (int) UserDbHelper.getSequence(db, "contacts");
		}
	}

	public Date createdOn, updatedOn;

	public String name, phone, email, notes;

	/**
	 * Defaults to Other so saveContact can call getValue on a contact whose type was never set.
	 */
	public ContactType type = ContactType.Other;
}
