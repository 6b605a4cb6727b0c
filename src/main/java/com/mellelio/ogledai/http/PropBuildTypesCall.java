/*
 * Fetches building types with a GET to /prop/get_prop_build_types and turns each object of the
 * reply's "types" array into a BuildType via BuildType.fromJson. success turns true only after the
 * whole array is read; getBuildTypes then returns the fresh list.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.BuildType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropBuildTypesCall extends ApiCallBase {

    private ArrayList<BuildType> buildTypes;

    public PropBuildTypesCall(Context context, ApiCallListener callListener) {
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
        return "/prop/get_prop_build_types";
    }

    public ArrayList<BuildType> getBuildTypes() {
        return buildTypes;
    }

    @Override
    protected boolean parseResponse(String result) {
        boolean success = false;

        if (result != null) {

            try {

                JSONObject resultObjJs = new JSONObject(result);

                // Starting from a new empty list means a missing or empty "types" array gives an
                // empty list, not null, with success still true.
                buildTypes = new ArrayList<>();

                JSONArray builtTypesArJs = resultObjJs.optJSONArray("types");

                if (builtTypesArJs != null && builtTypesArJs.length() > 0) {

                    BuildType buildType;

                    for (int i = 0; i < builtTypesArJs.length(); i++) {
                        // getJSONObject throws for a non-object entry, so one bad entry ends the
                        // parse with success false and buildTypes holding only the types before
                        // it.
                        buildType = BuildType.fromJson(builtTypesArJs.getJSONObject(i));
                        buildTypes.add(buildType);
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
