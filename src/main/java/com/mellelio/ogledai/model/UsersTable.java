/*
 * Deletes every cached row in users except the one with the given server id; rejects a null db or
 * an id below 1.
 */
package com.mellelio.ogledai.model;

import android.database.sqlite.SQLiteDatabase;

import com.mellelio.ogledai.utils.AppUtils;

public class UsersTable extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public static void deleteAllExcept(SQLiteDatabase db, long serverId) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (serverId < 1) {
            AppUtils.assertCondition(false);
            return;
        }

        // The id is concatenated as a number; for example, 42 gives DELETE FROM users WHERE sId <>
        // 42.
        db.execSQL("DELETE FROM users WHERE sId <> " + serverId, new Object[]{
        });
    }

}
