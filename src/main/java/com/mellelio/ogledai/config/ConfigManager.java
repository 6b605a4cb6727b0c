/*
 * Keeps one shared in-memory map of configuration strings, filled from the database config table
 * and topped up with the values from Defaults. getInstance returns the shared object and rebinds
 * its context and database helper on every call. load() must run before reads see anything,
 * because getValue returns null while the map is unset. setValue updates the map and the table
 * together. The typed getters parse the cached string and return 0 when it is absent or cannot be
 * parsed.
 */
package com.mellelio.ogledai.config;

import android.content.Context;

import com.mellelio.ogledai.data.DbUtils;
import com.mellelio.ogledai.data.UserDbHelper;
import com.valrario.lightcast.utils.StringUtils;

import java.util.HashMap;

public class ConfigManager {

    private static ConfigManager instance;
    private Context context;
    private HashMap<String, String> cache;
    private UserDbHelper dbHelper;

    public static ConfigManager getInstance(Context context) {

        if (instance == null) {
            instance = new ConfigManager();
        }

        instance.context = context;
        instance.dbHelper = UserDbHelper.getInstance(context);

        return instance;
    }

    public String getValue(String key) {
        return cache != null ? cache.get(key) : null;
    }

    public void load() {

        cache = DbUtils.readConfig(dbHelper.getDatabase());
        // readConfig returns null for a missing database, a null cursor or an empty table, so an
        // empty map is used in its place and the merge still runs.
        cache = cache != null ? cache : new HashMap<>();

        // merge with defaults: stored values win, empty ones fall back to the default
        HashMap<String, String> defaults = Defaults.getDefaults();
        String key;
        String value;
        String cacheVal;

        if (defaults != null) {
            for (Object k : defaults.keySet()) {

                key = (String) k;
                value = defaults.get(key);

                cacheVal = cache.get(key);
                // Example: a stored "" for filter.floor.max becomes "30", while a stored "25" is
                // kept.
                value = (StringUtils.isNullOrEmpty(cacheVal)) ? value : cacheVal;

                // Keys that exist only in the database and not in the defaults are left as they
                // are.
                cache.put(key, value);
            }
        }
    }

    public void setValue(String key, String value) {

        if (StringUtils.isNullOrEmpty(value)) {
            // A null value is stored as "", which the next load() replaces with the default if one
            // exists.
            value = "";
        }

        cache.put(key, value);
        DbUtils.setConfig(dbHelper.getDatabase(), key, value);
    }

    public long getLong(String key) {
        String value = getValue(key);

        long val = 0;

        try {
            if (!StringUtils.isNullOrEmpty(value)) {
                // Example: "abc" throws inside valueOf, the catch logs it, and 0 is returned.
                val = Long.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * Returns the live cache map itself, so changes made through it alter what the getters return;
     * it is null before load().
     */
    public HashMap<String, String> getAll() {
        return cache;
    }

    public int getInt(String key) {

        String value = getValue(key);

        int val = 0;

        try {
            if (!StringUtils.isNullOrEmpty(value)) {
                val = Integer.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    public double getDouble(String key) {

        String value = getValue(key);

        double val = 0;

        try {
            if (!StringUtils.isNullOrEmpty(value)) {
                val = Double.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }
}
