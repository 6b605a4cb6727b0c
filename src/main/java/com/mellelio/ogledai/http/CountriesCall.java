/*
 * Sends a parameterless GET to /content/get_countries and builds a Country for each object in the
 * reply's "countries" array, exposed through getCountries after parseResponse returns true. A
 * reply missing that key, or text that is not a JSON object, makes parseResponse return false; an
 * empty array returns true but keeps the earlier list, which is null before the first successful
 * fill.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Country;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Контекст: извиква countries web api-то и връща списъка с държавите
 */

public class CountriesCall extends ApiCallBase {

    private ArrayList<Country> countries;

    public CountriesCall(Context context, ApiCallListener apiCallListener) {
        super(context, apiCallListener);
    }

    @Override
    protected boolean prepare() {
        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/content/get_countries";
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {
            try {
                JSONObject resultJsonObject = new JSONObject(result);

                JSONArray countriesJsonAr = resultJsonObject.getJSONArray("countries");

                if (countriesJsonAr != null && countriesJsonAr.length() > 0) {
                    ArrayList<Country> parsedCountries = new ArrayList<>();

                    JSONObject c = null;

                    for (int i = 0; i < countriesJsonAr.length(); i++) {
                        // The try around each record means one entry that Country.fromJson cannot
                        // read is logged with its JSON and skipped, not fatal to the whole list.
                        try {
                            c = countriesJsonAr.optJSONObject(i);

                            if (c != null) {
                                parsedCountries.add(Country.fromJson(c));
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not parse record (" + c + "): " + x);
                        }
                    }

                    // The field is assigned only after the loop completes, so getCountries never
                    // sees a half-built list.
                    countries = parsedCountries;
                }

                return true;
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }
        return false;
    }
}
