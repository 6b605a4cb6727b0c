/*
 * Loads the full record of one property with a GET to /prop/get_prop/{id} and parses the reply's
 * "details" object through Property.fromJsonFull. setPropId must be called first, since both
 * validate and getApiPath read propId.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PropDetailsCall extends ApiCallBase {

    private long propId;
    private Property details;

    public PropDetailsCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setPropId(long propId) {
        this.propId = propId;
    }

    @Override
    protected boolean validate() {
        // Zero, the default, and negative ids fail, so a call made without setPropId does not
        // pass.
        return propId > 0;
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
        // The id goes in the path, not a query string: propId 15 gives "/prop/get_prop/15".
        return "/prop/get_prop/" + Long.toString(propId);
    }

    public Property getDetails() {
        return details;
    }

    @Override
    protected boolean parseResponse(String result) {
        boolean success = false;

        if (result != null) {

            try {

                JSONObject resultObjJs = new JSONObject(result);

                JSONObject detailsObjJs = resultObjJs.optJSONObject("details");

                // details is reset to an empty Property first, so a reply with no "details" object
                // leaves that empty Property in place and returns false.
                details = new Property();

                if (detailsObjJs != null) {
                    details = Property.fromJsonFull(detailsObjJs);

                    success = true;
                }
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return success;
    }
}
