/*
 * Fetches the option types for properties with a GET to /prop/get_prop_option_types, reading the
 * reply's "options" array into OptType objects via OptType.fromJson. Each parse begins from a new
 * list, and getOptionTypes returns it.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropOptionTypesCall extends ApiCallBase {

    private ArrayList<OptType> optionTypes;

    public PropOptionTypesCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    @Override
    protected boolean validate() {
        return true;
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
        return "/prop/get_prop_option_types";
    }

    public ArrayList<OptType> getOptionTypes() {
        return optionTypes;
    }

    @Override
    protected boolean parseResponse(String result) {
        boolean success = false;

        if (result != null) {

            try {

                JSONObject resultObjJs = new JSONObject(result);

                optionTypes = new ArrayList<>();

                // optJSONArray returns null for a missing or non-array "options", so such a reply
                // leaves optionTypes empty yet counts as success.
                JSONArray optTypesArJs = resultObjJs.optJSONArray("options");

                if (optTypesArJs != null && optTypesArJs.length() > 0) {

                    OptType optionType;

                    for (int i = 0; i < optTypesArJs.length(); i++) {
                        // A non-object entry makes getJSONObject throw; the catch leaves success
                        // false and optionTypes holding only the options read before that entry.
                        optionType = OptType.fromJson(optTypesArJs.getJSONObject(i));
                        optionTypes.add(optionType);
                    }
                }

                success = true;
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return success;
    }
}
