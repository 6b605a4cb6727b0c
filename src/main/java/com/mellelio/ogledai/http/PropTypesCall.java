/*
 * Fetches property types with a GET to /prop/get_prop_types, reading the "types" array of the
 * reply into PropType objects via PropType.fromJson; the list built by the latest parse is what
 * getPropTypes returns. No input is needed, so validate and prepare both return true.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.PropType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropTypesCall extends ApiCallBase {

    private ArrayList<PropType> propTypes;

    public PropTypesCall(Context context, ApiCallListener callListener) {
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
        return "/prop/get_prop_types";
    }

    public ArrayList<PropType> getPropTypes() {
        return propTypes;
    }

    @Override
    protected boolean parseResponse(String result) {
        boolean success = false;

        if (result != null) {

            try {

                JSONObject resultObjJs = new JSONObject(result);

                // The list is recreated on every parse, so a reply lacking "types" or holding an
                // empty array gives an empty list with success true.
                propTypes = new ArrayList<>();

                JSONArray propTypesArJs = resultObjJs.optJSONArray("types");

                if (propTypesArJs != null && propTypesArJs.length() > 0) {

                    PropType propType;

                    for (int i = 0; i < propTypesArJs.length(); i++) {
                        // One entry that is not an object throws from getJSONObject and ends the
                        // whole parse with success false, keeping the types added up to that
                        // point.
                        propType = PropType.fromJson(propTypesArJs.getJSONObject(i));
                        propTypes.add(propType);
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
