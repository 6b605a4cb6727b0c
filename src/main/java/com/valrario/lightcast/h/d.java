package com.valrario.lightcast.h;

import android.database.DatabaseUtils;

import com.valrario.lightcast.utils.DateUtils;

import java.util.Date;

/**
 * Values for SQL.
 */
public class d {

    /**
     * The date as stored, "yyyy-MM-dd HH:mm:ss"; null for null.
     */
    public static String a(Date date) {
        return DateUtils.formatDateTime(date);
    }

    /**
     * The text as a quoted SQL literal ("it's" gives 'it''s'); NULL for null.
     */
    public static String a(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
