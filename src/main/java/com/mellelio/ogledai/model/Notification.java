/*
 * Stores a received notification's payload in the notifications table. save writes only data; the
 * database sets receivedOn to CURRENT_TIMESTAMP, so the object's own receivedOn field is not
 * written.
 */
package com.mellelio.ogledai.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import com.mellelio.ogledai.utils.AppUtils;

public class Notification extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public Date receivedOn;

	public String data;

	public static void save(SQLiteDatabase db, Notification item) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (item == null) {
			AppUtils.assertCondition(false);
			return;
		}

		db.execSQL(
				"REPLACE INTO notifications (receivedOn, data) VALUES(CURRENT_TIMESTAMP, ?)",
				new Object[] { item.data });
	}
}
