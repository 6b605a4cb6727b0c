/*
 * Looks up one device by its guid with a GET to /members/get_device and parses the whole reply
 * object into a Device through Device.fromJson. setGuid has to come before prepare, which
 * URL-encodes the guid into the query string returned by getQueryString.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Device;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCall extends ApiCallBase {

    private Device device;
    private String guid;
    private String charset = "UTF-8";
    private String query = null;

    public DeviceCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    @Override
    protected boolean validate() {
        // A guid that StringUtils.isNullOrEmpty flags, such as one never set, fails validation.
        return (!StringUtils.isNullOrEmpty(guid));
    }

    @Override
    protected boolean prepare() {
        boolean success = true;

        try {
            // URLEncoder escapes reserved characters, so a guid "a b&c" is sent as "guid=a+b%26c"
            // and cannot split into extra parameters.
            query = String.format("guid=%s",
                    URLEncoder.encode(guid, charset)
            );
        } catch (UnsupportedEncodingException exu) {
            exu.printStackTrace();
            AppUtils.assertCondition(false);
            success = false;
        }

        return success;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/members/get_device";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public Device getDevice() {
        return device;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    protected boolean parseResponse(String result) {
        boolean success = false;

        if (result != null) {

            try {
                // The reply is the device object itself, not wrapped under a key; a body that is
                // not a JSON object throws and leaves success false.
                device = Device.fromJson(new JSONObject(result));
                success = true;
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return success;
    }
}
