/*
 * Loads the cities of a country with a GET to /content/get_cities and parses each entry with
 * City.fromJson. Callers set a country id, the offline-cache flag, or both. validate accepts the
 * call when either is set, prepare encodes both into the query returned by getQueryString, and
 * parseResponse stores the list for getCities.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.City;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCitiesCall extends ApiCallBase {

    /**
     * Zero means unset; validate then needs offlineCached to be true.
     */
    private long countryId;
    private boolean offlineCached;
    private ArrayList<City> cities;
    private String charset = "UTF-8";
    private String query = null;

    public GetCitiesCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setOfflineCached(boolean offlineCached) {
        this.offlineCached = offlineCached;
    }

    @Override
    protected boolean validate() {
        // For example, countryId 0 with offlineCached true passes, and the query then carries
        // country_id=0.
        return countryId > 0 || offlineCached;
    }

    @Override
    protected boolean prepare() {

        try {
            // Both parameters are always sent, with api_offline_cached as "1" when set and empty
            // otherwise. For example, countryId 12 without the flag gives
            // country_id=12&api_offline_cached=.
            query = String.format("country_id=%s&api_offline_cached=%s",
                    URLEncoder.encode(String.valueOf(countryId), this.charset),
                    URLEncoder.encode((offlineCached ? "1" : ""), this.charset));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);
        }

        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/content/get_cities";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    protected boolean parseResponse(String output) {
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            // getJSONArray throws when "cities" is missing, so such a reply makes the method
            // return false.
            JSONArray theCities = result.getJSONArray("cities");

            // An empty array returns true without touching cities, which keeps its earlier value
            // (null if never set).
            if (theCities != null && theCities.length() > 0) {
                ArrayList<City> tmp_records = new ArrayList<City>();

                JSONObject od = null;
                Exception error;

                for (int i = 0; i < theCities.length(); i++) {

                    try {
                        // Entries that are not objects are skipped silently. Entries whose parsing
                        // throws are logged and skipped, so one bad record does not fail the whole
                        // list.
                        od = theCities.optJSONObject(i);

                        if (od != null) {
                            tmp_records.add(City.fromJson(od));
                        }
                    } catch (Exception e) {
                        error = e;
                        error.printStackTrace();
                        AppUtils.debugAssert(false);

                        logger.error("Could not parse record (" + od + "): " + error);
                    }
                }

                // The list is published only after the loop, so getCities never sees it
                // half-filled.
                this.cities = tmp_records;

                return true;
            }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);

            return false;
        }
    }
}
