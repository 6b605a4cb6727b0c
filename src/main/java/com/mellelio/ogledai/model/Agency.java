/*
 * Reads agencies from the local agencies table into Agency objects, optionally filtered by server
 * ids, local ids or both, and sorted by title.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

public class Agency extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String title;
    public boolean isActive;

    /**
     * Returns null when db is null or no row matches. Otherwise it returns one Agency per row,
     * with its local id, server id and title filled in.
     */
    public static ArrayList<Agency> query(SQLiteDatabase db, List<Long> serverIds, List<Integer> localIds, final HashMap<String, String> params) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        ArrayList<Agency> results = new ArrayList<>();

        // WHERE 1 is always true, so each optional filter can be appended as an AND clause. For
        // example, serverIds [3, 7] and no localIds give ...WHERE 1 AND sId IN (3,7) ORDER BY
        // title ASC.
        String query = "SELECT * FROM agencies WHERE 1";
        query += serverIds != null && serverIds.size() > 0 ? " AND sId IN (" + StringUtils.join(serverIds, ',') + ")" : "";
        query += localIds != null && localIds.size() > 0 ? " AND _id IN (" + StringUtils.join(localIds, ',') + ")" : "";
        query += " ORDER BY title ASC";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            if (cursor == null || cursor.getCount() < 1) {
                return null;
            }

            while (cursor.moveToNext()) {
                Agency ag = new Agency();
                ag.localId = cursor.getInt(cursor.getColumnIndex("_id"));
                ag.serverId = cursor.getInt(cursor.getColumnIndex("sId"));
                ag.title = cursor.getString(cursor.getColumnIndex("title"));

                results.add(ag);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }
}
