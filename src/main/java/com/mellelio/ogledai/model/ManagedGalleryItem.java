/*
 * Stores a property's gallery items in the propsManagedGallery table, keyed by local _id and
 * grouped by propId. findByPropId reads one property's items in elemOrder, and save inserts or
 * replaces a whole row, filling in the local id of a new item. updateTitle changes only the title,
 * and delete removes a row by local id. Each write runs in its own transaction, and dates are kept
 * as text.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.DateUtils;

public class ManagedGalleryItem extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public int propId;
    public Date createdOn;
    public String title;
    public String originalFilename;
    public String mimetype;
    public MediaType mediaType;
    public String thumbFilename;
    public long filesize, length;
    public boolean uploaded;
    public Date uploadedOn;
    public int elemOrder;

    /**
     * Returns the largest _id in the table, or 0 when db is null or the cursor is null or empty.
     */
    public static long maxId(final SQLiteDatabase db) {

        long maxValue = 0;
        if (db == null) {
            AppUtils.assertCondition(false);
        } else {
            final String sql = "SELECT MAX(_id) AS maxx FROM propsManagedGallery";

            final Cursor c = db.rawQuery(sql, null);

            try {
                if (c == null || c.getCount() < 1) {
                    return maxValue;
                }

                // MAX is an aggregate and yields one row even for an empty table, where its value
                // is NULL, so the value is read from that single row under the alias maxx.
                c.moveToFirst();

                maxValue = c.getLong(c.getColumnIndex("maxx"));
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return maxValue;
    }

    /**
     * Returns one property's gallery items ordered by elemOrder. Returns null when propId is below
     * 1 or the property has no items. length is not read from the row; propId is the one asked for,
     * so that saving an item again keeps it with its property.
     */
    public static ArrayList<ManagedGalleryItem> findByPropId(final SQLiteDatabase db, final int propId, final HashMap<String, String> params) {

        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        if (propId < 1) {
            AppUtils.assertCondition(false);
            return null;
        }

        final ArrayList<ManagedGalleryItem> objs = new ArrayList<>();

        final String sql = "SELECT propsManagedGallery.*" +
                           " FROM propsManagedGallery " +
                           " WHERE propsManagedGallery.propId = " + propId +
                           " ORDER BY propsManagedGallery.elemOrder ASC";

        final Cursor c = db.rawQuery(sql, null);

        try {
            // An empty result gives null rather than an empty list.
            if (c == null || c.getCount() < 1) {
                return null;
            }

            while (c.moveToNext()) {
                final ManagedGalleryItem obj = new ManagedGalleryItem();
                obj.localId = c.getInt(c.getColumnIndex("_id"));
                obj.propId = propId;
                // Both dates are read back from text columns through AppUtils.parseDateTime.
                obj.createdOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("createdOn")));
                obj.uploadedOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("uploadedOn")));
                obj.originalFilename = c.getString(c.getColumnIndex("originalFilename"));
                obj.thumbFilename = c.getString(c.getColumnIndex("thumbFilename"));
                obj.title = c.getString(c.getColumnIndex("title"));
                obj.mimetype = c.getString(c.getColumnIndex("mimetype"));
                obj.mediaType = MediaType.fromCode(c.getInt(c.getColumnIndex("mediaType")));
                obj.filesize = c.getInt(c.getColumnIndex("filesize"));
                obj.serverId = c.getInt(c.getColumnIndex("sId"));
                // isUploaded is stored as an integer, and only the value 1 counts as uploaded.
                obj.uploaded = c.getInt(c.getColumnIndex("isUploaded")) == 1;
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
	 * Deletes by local id only. An item that has never been stored, with localId below 1, is
	 * asserted against and left alone.
	 */
	public static void delete(final SQLiteDatabase db, final ManagedGalleryItem obj) {
		if (db == null) {
			AppUtils.assertCondition(false);
			return;
		}

		if (obj == null || obj.localId < 1) {
			AppUtils.assertCondition(false);
			return;
		}

		db.beginTransaction();

		try {
			db.execSQL("DELETE FROM propsManagedGallery WHERE _id = ?",
					new Object[] { obj.localId });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

    /**
     * Writes only the title to the row matched by localId. Every other column keeps its stored
     * value.
     */
    public static void updateTitle(final SQLiteDatabase db, final ManagedGalleryItem obj) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (obj == null) {
            AppUtils.assertCondition(false);
            return;
        }

        db.beginTransaction();

        try {
            db.execSQL("UPDATE propsManagedGallery SET title = ? WHERE _id = ?",
                    new Object[] { obj.title, obj.localId });

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes every column in one REPLACE. A localId above 0 overwrites that row, while 0 or less
     * passes null for _id so that a new row is inserted.
     */
    public static void save(final SQLiteDatabase db, final ManagedGalleryItem obj) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (obj == null) {
            AppUtils.assertCondition(false);
            return;
        }

        db.beginTransaction();

        try {
			db.execSQL("REPLACE INTO propsManagedGallery (_id, propId, createdOn, mediaType, title, originalFilename, " +
                        "thumbFilename, mimetype, filesize, sId, isUploaded, uploadedOn, elemOrder)" +
                        " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { (obj.localId > 0) ? obj.localId : null,
					        obj.propId,
                            DateUtils.formatDateTime(obj.createdOn),
                            obj.mediaType.getCode(),
							obj.title,
							obj.originalFilename,
                            obj.thumbFilename,
                            obj.mimetype,
                            obj.filesize,
							obj.serverId,
                            obj.uploaded,
                            DateUtils.formatDateTime(obj.uploadedOn),
                            obj.elemOrder});

			// a newly inserted row takes the id SQLite assigned to it
			if (obj.localId < 1) {
                obj.localId = (int)UserDbHelper.getSequence(db, "propsManagedGallery");
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
