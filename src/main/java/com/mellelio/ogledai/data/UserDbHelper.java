/*
 * Opens the app's SQLite database, which ships as an asset and is copied into the platform
 * database path the first time. One shared helper holds one writable handle. getInstance reuses
 * that helper while its handle is open; otherwise it discards it, builds a new helper at schema
 * version 5, copies the asset only when no file exists yet, and opens the handle. Every data
 * accessor calls ensureOpen first and returns 0, null or nothing when no handle can be obtained.
 * onUpgrade runs one migration step per version, from the file's stored version up to 5.
 */
package com.mellelio.ogledai.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellelio.ogledai.utils.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ogledai.sqlite";
    protected final Logger log = LoggerFactory.getLogger(UserDbHelper.class);
    private static UserDbHelper instance;
    /**
     * Lazily opened writable handle; ensureOpen sets it and close() clears it.
     */
    private SQLiteDatabase db;

    public UserDbHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, version);
    }

    /**
     * Reads the AUTOINCREMENT counter that SQLite keeps for tableName in sqlite_sequence, and
     * returns 0 when that table has no entry there.
     */
    public static long getSequence(SQLiteDatabase db, String tableName) {
        long seqValue = 0;
        String query = "seq";
        String selection = "name = ?";
        String[] selectionArgs = new String[]{
                tableName
        };
        Cursor c = db.query("sqlite_sequence", new String[]{query}, selection, selectionArgs, null, null, null, null);
        if (c.moveToFirst()) {
            seqValue = c.getLong(c.getColumnIndex(query));
        }
        c.close();
        return seqValue;
    }

    public static synchronized UserDbHelper getInstance(Context context) {

        // getDatabase() calls ensureOpen, so a helper whose handle was closed gets reopened by
        // this check and is then reused.
        if (instance != null && instance.getDatabase() != null &&
                instance.getDatabase().isOpen()) {
            return instance;
        }

        closeInstance();

        // This local shadows the static field. The field is set only after ensureOpen() succeeds.
        UserDbHelper instance = null;

        try {
            instance = new UserDbHelper(context, null, 5);
            // With overwrite false, an existing database file is kept and only a missing one is
            // copied.
            if (copyAssetDatabase(instance, context, false)) {
                if (instance.ensureOpen()) {
                    UserDbHelper.instance = instance;
                } else {
                    instance = null;
                }
            } else {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }

        // Returns null when the constructor throws, the copy fails or the database cannot be
        // opened; the static field is then left null.
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private void addHdAndVipColumns(SQLiteDatabase db) {

        // NOT NULL columns added to tables that already hold rows need a default, so existing rows
        // get 0.
        db.execSQL("ALTER TABLE \"props\" ADD \"hasHdImages\" TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE \"propsLatest\" ADD \"isVip\" TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE \"propsLatest\" ADD \"hasHdImages\" TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE \"propsFav\" ADD \"isVip\" TINYINT NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE \"propsFav\" ADD \"hasHdImages\" TINYINT NOT NULL DEFAULT 0");

        // publishedOn is nullable, so existing rows get NULL.
        db.execSQL("ALTER TABLE \"props\" ADD \"publishedOn\" DATETIME NULL");

        // reset the sync date for all
        db.execSQL("UPDATE props SET lastSynced = NULL");
    }

    private static boolean copyAssetDatabase(UserDbHelper dbh, Context context, boolean overwrite) {

        boolean result = true;
        InputStream myInput = null;
        OutputStream myOutput = null;

        try {

            // The asset is opened before the file check, so a missing asset makes the call fail
            // even when the database file already exists.
            myInput = context.getAssets().open(DB_NAME);

            File outFile = getDatabaseFile(context);

            if (outFile.exists()) {
                if (overwrite) {
                    if (!outFile.delete()) {
                        return false;
                    }
                } else {
                    return result;
                }
            }

            // Opening and closing through the helper creates the database directory and a file,
            // which the copy below then overwrites; the next open reads the asset's stored schema
            // version and runs onUpgrade from there.
            dbh.getReadableDatabase().close();

            File outputFile = getDatabaseFile(context);
            myOutput = new FileOutputStream(outputFile);

            byte[] buf = new byte[1024];
            int len;
            // The file is copied in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = myInput.read(buf)) > 0) {
                myOutput.write(buf, 0, len);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            result = false;
        } finally {
            // The streams were already closed on success; closing them again here swallows any
            // IOException.
            closeQuietly(myOutput);
            closeQuietly(myInput);
        }

        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void createPrivateOwnersTable(SQLiteDatabase db) {

        String query = "CREATE TABLE \"privateOwners\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "\"sId\" INTEGER NOT NULL UNIQUE, " +
                "\"firstName\" VARCHAR(100), " +
                "\"lastName\" VARCHAR(100))";

        db.execSQL(query);

    }

    public static boolean deleteDatabase(Context context) {

        // delete the database file directly
        File db = getDatabaseFile(context);

        // Returns true when there is no file or the delete succeeds; it works on the file only and
        // leaves any handle held by the shared helper as it is.
        return db == null || !db.exists() || db.delete();

    }

    private static File getDatabaseFile(Context context) {
        return context.getDatabasePath(DB_NAME);
    }

    private void addOwnershipTypeColumn(SQLiteDatabase db) {

        String query = "ALTER TABLE \"propsManaged\" ADD \"ownershipType\" TINYINT NOT NULL DEFAULT 0";

        db.execSQL(query);
    }

    private void addHiddenColumn(SQLiteDatabase db) {
        String query = "ALTER TABLE \"propsManaged\" ADD \"isHidden\" TINYINT NOT NULL DEFAULT 0";

        db.execSQL(query);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        ensureOpen();
        // When no handle can be opened this reports 0 rows changed.
        return (db == null) ? 0 : db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        ensureOpen();
        return (db == null) ? 0 : db.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, ContentValues values) {
        ensureOpen();
        // Returns 0 when there is no handle; a failed insert returns -1 from the platform.
        return (db == null) ? 0 : db.insert(table, null, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        ensureOpen();
        return (db == null) ? null : db.rawQuery(sql, selectionArgs);
    }

    public void execSql(String sqlQuery) {
        ensureOpen();
        if (db != null) {
            db.execSQL(sqlQuery);
        }
    }

    public void execSqlWithArgs(String sqlQuery, Object[] bindArgs) {
        ensureOpen();

        if (db != null) {
            db.execSQL(sqlQuery, bindArgs);
        }
    }

    /**
     * Once a handle is cached this returns true at once, without checking whether that handle is
     * still open.
     */
    public Boolean ensureOpen() {

        if (db != null) {
            return true;
        }

        try {
            // getWritableDatabase runs onCreate or onUpgrade when the file's stored version
            // differs from the version passed to the constructor.
            db = getWritableDatabase();

            if (db == null) {
                return false;
            }

            log.info("UserDbHelper initialized");

        } catch (Exception e) {
            log.error("Could not initialize database: " + e);
            e.printStackTrace();
            AppUtils.assertCondition(false);
            return false;
        }

        return true;
    }

    public void replaceRow(String tableName, ContentValues values) {
        ensureOpen();
        if (db != null) {
            // Unlike the other accessors, this one lets the platform's SQLException through when
            // the replace fails.
            db.replaceOrThrow(tableName, null, values);
        }
    }

    public SQLiteDatabase getDatabase() {
        ensureOpen();
        return db;
    }

    @Override
    public void close() {

        // Only closes the handle held by ensureOpen(). The next accessor reopens it.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No tables are created here, because the schema comes from the copied asset.
        log.info("Creating database");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.info("Upgrading db from " + oldVersion + " to " + newVersion);

        // Example: upgrading from 2 to 5 runs steps 2, 3 and 4, which create privateOwners, add
        // ownershipType and add isHidden. A version with no matching branch does nothing for that
        // step.
        for (; oldVersion < newVersion; oldVersion++) {
            log.info("Current upgrade: " + oldVersion);
            if (oldVersion == 1) {
                addHdAndVipColumns(db);
            } else if (oldVersion == 2) {
                createPrivateOwnersTable(db);
            } else if (oldVersion == 3) {
                addOwnershipTypeColumn(db);
            } else if (oldVersion == 4) {
                addHiddenColumn(db);
            }
        }
    }

}
