/*
 * Static helpers over the SQLite database. They wipe fixed groups of tables inside a transaction,
 * read the whole config table into a map, write a single config row, and compare the stored user
 * id with a given one. readConfig backs both ConfigManager.load() and isCurrentUser.
 */
package com.mellelio.ogledai.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.HashMap;

public class DbUtils {

    public static final String USER_SID_KEY = "user_sid";

    public static void clearCatalogTables(SQLiteDatabase db) {

        db.beginTransaction();

        String[] tables = new String[]{
                "agencies",
                "agents",
                "cities",

                "cityAreas",
                "content",
                "countries",
                "currencies",
                "propBuildTypes",
                "propContactFDetails",
                "propDetails",
                "propOptTypes",
                "propOpts",
                "propTypeOpts",
                "propTypes",
                "props",
                "propsFav",
                "propsGallery",
                "propsLatest",
                "propsSimilar"
        };

        try {

            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every delete already made, so the tables are cleared all together or not at
            // all.
            for (int i = 0; i <= tables.length - 1; ++i) {
                // Table names come from the fixed array and are concatenated into the SQL, because
                // SQL cannot bind identifiers as parameters.
                db.execSQL("DELETE FROM " + tables[i], new Object[]{});
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    public static void setConfig(SQLiteDatabase db, String key, String value) {

        // A null database or an empty key trips the assertion and writes nothing.
        if (db == null || StringUtils.isNullOrEmpty(key)) {
            AppUtils.assertCondition(false);
            return;
        }

        // REPLACE inserts the row, and on a uniqueness conflict it first deletes the row it
        // conflicts with.
        db.execSQL("REPLACE INTO config (configKey, configVal) VALUES(?, ?)", new Object[]{
                key, value
        });
    }

    public static boolean isCurrentUser(SQLiteDatabase db, long userId) {

        HashMap<String, String> config = readConfig(db);

        String val = null;

        if (config != null) {
            val = config.get(USER_SID_KEY);
        }

        if (StringUtils.isNullOrEmpty(val)) {
            return false;
        }

        // Example: a user_sid of "42" and a userId of 42 give true. A non-numeric value makes
        // Long.valueOf throw NumberFormatException, which is not caught here.
        long currentUserId = Long.valueOf(val);

        return (currentUserId == userId);
    }

    public static void clearUserTables(SQLiteDatabase db) {

        db.beginTransaction();

        // propsFav and propsLatest are also cleared by clearCatalogTables.
        String[] tables = new String[]{
                "propsManaged",
                "propsManagedGallery",
                "propsManagedOpts",
                "contacts",
                "propsFav",
                "propsLatest",
                "searches"
        };

        try {

            for (int i = 0; i <= tables.length - 1; ++i) {
                db.execSQL("DELETE FROM " + tables[i], new Object[]{});
            }

            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
        }

    }

    public static HashMap<String, String> readConfig(SQLiteDatabase db) {

        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        HashMap<String, String> config = new HashMap<>();

        Cursor c = db.rawQuery("SELECT * FROM config", null);

        if (c == null) {
            return null;
        }

        try {
            // An empty table yields null rather than an empty map, and the finally block still
            // closes the cursor on this early return.
            if (c.getCount() < 1) {
                return null;
            }

            while (c.moveToNext()) {

                String key = c.getString(c.getColumnIndex("configKey"));
                String val = c.getString(c.getColumnIndex("configVal"));

                config.put(key, val);
            }
        } finally {
            c.close();
        }

        return config;
    }
}
