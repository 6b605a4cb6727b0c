/*
 * Declares the configuration key strings and builds a fresh map of their fallback values.
 * ConfigManager.load() places these values under whatever the config table stores. Every value is
 * a string, and the numeric ones are read back through ConfigManager's getInt, getLong or
 * getDouble.
 */
package com.mellelio.ogledai.config;

import java.util.HashMap;

public class Defaults {

    // Map keys
    public static final String MAP_INITIAL_ZOOM = "map.initialPoint.zoom";
    public static final String MAP_NEARBY_ZOOM = "map.initialPoint.nearby.zoom";
    public static final String MAP_INITIAL_LON = "map.initialPoint.lon";
    public static final String MAP_INITIAL_LAT = "map.initialPoint.lat";

    /**
     * Each filter range is a min/max pair of keys; the defaults below set every min to "0".
     */
    public static final String FILTER_SQF_MIN = "filter.price.sqf.min";
    public static final String FILTER_SQF_MAX = "filter.price.sqf.max";

    public static final String FILTER_NORMAL_MIN = "filter.price.normal.min";
    public static final String FILTER_NORMAL_MAX = "filter.price.normal.max";

    public static final String FILTER_FLOOR_MIN = "filter.floor.min";
    public static final String FILTER_FLOOR_MAX = "filter.floor.max";

    public static final String FILTER_AREA_MIN = "filter.area.min";
    public static final String FILTER_AREA_MAX = "filter.area.max";

    public static final String STATS_GA_DISPATCH_INTERVAL = "stats.ga.dispatchInterval";

    public static final String FILTER_COUNTRY_DEFAULT_CODE = "filter.country.defaultCode";

    public static final String SETTINGS_DISALLOW_3G = "settings.disallow3G";
    public static final String SETTINGS_DISALLOW_PUSH = "settings.disallowPush";
    // end map keys

    public static HashMap<String, String> getDefaults() {

        // A new map is built on each call, so a caller that changes the returned map does not
        // affect later calls.
        HashMap<String, String> defaults = new HashMap<>();

        defaults.put(MAP_INITIAL_ZOOM, "12");
        defaults.put(MAP_NEARBY_ZOOM, "15");
        // Coordinates are decimal strings meant for getDouble; the zoom values above parse with
        // getInt.
        defaults.put(MAP_INITIAL_LON, "23.32167");
        defaults.put(MAP_INITIAL_LAT, "42.697839");

        defaults.put(FILTER_SQF_MIN, "0");
        defaults.put(FILTER_SQF_MAX, "50000");

        defaults.put(FILTER_NORMAL_MIN, "0");
        defaults.put(FILTER_NORMAL_MAX, "1000000");

        defaults.put(FILTER_FLOOR_MIN, "0");
        defaults.put(FILTER_FLOOR_MAX, "30");

        defaults.put(FILTER_AREA_MIN, "0");
        defaults.put(FILTER_AREA_MAX, "10000");

        defaults.put(STATS_GA_DISPATCH_INTERVAL, "10");

        defaults.put(FILTER_COUNTRY_DEFAULT_CODE, "BG");

        // These flags default to "0", which getInt reads as 0.
        defaults.put(SETTINGS_DISALLOW_3G, "0");
        defaults.put(SETTINGS_DISALLOW_PUSH, "0");

        return defaults;
    }
}
