package com.mellelio.ogledai.utils;

import android.content.Context;

import com.mellelio.ogledai.R;

/**
 * App-wide constants, and the address of the app's server.
 */
public class AppConstants {

    /**
     * Listing row layouts: the full-width image or the small boxed one.
     */
    public static final int LISTING_TYPE_DEFAULT = 0;
    public static final int LISTING_TYPE_BOXED = 1;

    /**
     * Search types, passed as the "offers_search_type" extra.
     */
    public static final int SEARCH_TYPE_ANY = 0;
    public static final int SEARCH_TYPE_SALES = 1;
    public static final int SEARCH_TYPE_RENTALS = 2;
    public static final int SEARCH_TYPE_NEARBY = 3;
    public static final int SEARCH_TYPE_LAST_OPEN = 4;

    /**
     * The system property that holds the server's "host:port".
     */
    public static final String SERVER_PROPERTY = "ogledai.server";
    public static final String DEFAULT_API_HOST = "service.example";

    /**
     * The app's keys at the sign-in services it shares to (ShareHelper): the Facebook app id, the
     * Twitter consumer pair, and the Twitter callback address, which TwitterDialog recognises by its
     * prefix.
     */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    public static final String TWITTER_CALLBACK_URL = "http://www.app-host.example/twitter/callback";

    /**
     * The server's "host[:port]": the ogledai.server system property, else service.example.
     */
    public static String getApiHost() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_API_HOST);
    }

    /**
     * The server's web address, e.g. "http://service.example", with no trailing slash.
     */
    public static String getWebBaseUrl() {
        return "http://" + getApiHost();
    }

    /**
     * The title of a search type; a type with no title of its own gets the "any" one.
     */
    public static String getSearchTypeLabel(Context context, int searchType) {
        switch (searchType) {
            case SEARCH_TYPE_SALES:
                return context.getString(R.string.offers_search_type_sales);
            case SEARCH_TYPE_RENTALS:
                return context.getString(R.string.offers_search_type_rentals);
            case SEARCH_TYPE_LAST_OPEN:
                return context.getString(R.string.offers_search_type_last_open);
            default:
                return context.getString(R.string.offers_search_type_any);
        }
    }
}
