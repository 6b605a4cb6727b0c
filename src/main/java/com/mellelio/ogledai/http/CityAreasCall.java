/*
 * Requests the areas of one city with a GET to /content/get_city_areas and turns the reply's
 * "areas" array into CityArea objects. setCityId and setOfflineCached must be called before
 * prepare runs, because prepare copies both into the query field that getQueryString returns,
 * which is null until then. After parseResponse returns true, getAreas yields the parsed list.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.CityArea;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAreasCall extends ApiCallBase {

    private long cityId;
    private ArrayList<CityArea> areas;
    private String charset = "UTF-8";
    private String query = null;
    private boolean offlineCached;


    public CityAreasCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setOfflineCached(boolean offlineCached) {
        this.offlineCached = offlineCached;
    }

    @Override
    protected boolean validate() {
        // The call goes ahead with a positive city id, or with any id when offlineCached is set:
        // cityId 0 with offlineCached true passes and sends city_id=0.
        return (cityId > 0 || offlineCached);
    }

    @Override
    protected boolean prepare() {
        boolean success = true;

        try {
            // cityId 42 with offlineCached true gives "city_id=42&api_offline_cached=1"; with it
            // false the flag goes out empty, as "city_id=42&api_offline_cached=".
            query = String.format("city_id=%s&api_offline_cached=%s",
                    URLEncoder.encode(String.valueOf(cityId), charset),
                    URLEncoder.encode(offlineCached ? "1" : "", charset)
            );
        } catch (UnsupportedEncodingException exu) {
            exu.printStackTrace();
            AppUtils.assertCondition(false);
        }

        return success;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/content/get_city_areas";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public ArrayList<CityArea> getAreas() {
        return areas;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {

            try {
                JSONObject resultJsonObj = new JSONObject(result);

                // getJSONArray throws when the key is absent, so a reply without "areas" ends in
                // the catch below and parseResponse returns false.
                JSONArray areasJsonAr = resultJsonObj.getJSONArray("areas");

                if (areasJsonAr != null && areasJsonAr.length() > 0) {
                    ArrayList<CityArea> parsedAreas = new ArrayList<>();

                    JSONObject c = null;

                    for (int i = 0; i < areasJsonAr.length(); i++) {
                        // Each record is parsed in its own try, so a record that CityArea.fromJson
                        // rejects is logged and skipped while the rest are still added; entries
                        // that are not objects come back null from optJSONObject and are dropped.
                        try {
                            c = areasJsonAr.optJSONObject(i);

                            if (c != null) {
                                parsedAreas.add(CityArea.fromJson(c));
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not parse record (" + c + "): " + x);
                        }
                    }

                    // Reached only for a non-empty array, so an empty one still returns true but
                    // leaves areas as it was, null if no earlier parse filled it.
                    areas = parsedAreas;
                }

                return true;
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return false;
    }
}
