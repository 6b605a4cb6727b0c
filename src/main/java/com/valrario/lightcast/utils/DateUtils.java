package com.valrario.lightcast.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server and the local storage write them: "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd",
 * in the device's time zone.
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Reads "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" as the start of that day; null for null or
     * other text.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }

        String pattern = text.trim().length() > DATE.length() ? DATE_TIME : DATE;

        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE, Locale.US).format(date);
    }
}
