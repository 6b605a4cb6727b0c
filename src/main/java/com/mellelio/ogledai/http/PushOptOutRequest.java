/*
 * Builds the POST request that tells the server at /members/push_android_opt_out whether this
 * device opts out of push messages. The caller sets the fields through the setters. validate
 * rejects the request when the bundle name or device token is missing or empty. prepare turns
 * every field into one URL-encoded form string, sending null strings as empty values and booleans
 * as "1" or "0". getQueryString returns that string, so it stays null until prepare has succeeded.
 * parseResponse reads the JSON "success" flag.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOptOutRequest extends ApiCallBase {

    /**
     * Sent as is_sandbox, "1" when true.
     */
    private boolean sandbox;
    private String bundleName;
    private String deviceToken;
    private String deviceUdid;
    private String otherIdentifier;
    private String extraData;
    private String userData;
    /**
     * Sent as opt_out, "1" when true; the default false sends "0".
     */
    private boolean optOut;

    private String encoding = "UTF-8";
    /**
     * Filled only by prepare.
     */
    private String encodedQuery = null;

    public PushOptOutRequest(Context context, com.valrario.lightcast.network.ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean validate() {
        // data is ok?
        if (StringUtils.isNullOrEmpty(bundleName) ||
                StringUtils.isNullOrEmpty(deviceToken)) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean prepare() {
        boolean success = true;

        String extra_sandbox = sandbox ? "1" : "0";

        String extra_bundle_name = bundleName != null ? bundleName : "";
        String extra_device_token = deviceToken != null ? deviceToken : "";
        String extra_device_udid = deviceUdid != null ? deviceUdid : "";
        String extra_other_identifier = otherIdentifier != null ? otherIdentifier : "";
        String extra_extra_data = extraData != null ? extraData : "";
        String extra_user_data = userData != null ? userData : "";
        // locale is not declared in this class; it comes from ApiCallBase.
        String extra_locale = locale != null ? locale : "";
        String extra_opt_out = optOut ? "1" : "0";

        try {
            // Each value is encoded on its own so that '&' and '=' inside a value cannot break the
            // pairs. For example, a user_data of "a b&c" is sent as "a+b%26c".
            encodedQuery = String.format(
                    "is_sandbox=%s&" +
                            "bundle_name=%s&" +
                            "device_token=%s&" +
                            "device_udid=%s&" +
                            "other_identifier=%s&" +
                            "extra_data=%s&" +
                            "user_data=%s&" +
                            "locale=%s&" +
                            "opt_out=%s",
                    URLEncoder.encode(extra_sandbox, encoding),
                    URLEncoder.encode(extra_bundle_name, encoding),
                    URLEncoder.encode(extra_device_token, encoding),
                    URLEncoder.encode(extra_device_udid, encoding),
                    URLEncoder.encode(extra_other_identifier, encoding),
                    URLEncoder.encode(extra_extra_data, encoding),
                    URLEncoder.encode(extra_user_data, encoding),
                    URLEncoder.encode(extra_locale, encoding),
                    URLEncoder.encode(extra_opt_out, encoding)
            );
        } catch (Exception e) {
            // Any failure leaves encodedQuery as it was and makes prepare return false.
            e.printStackTrace();
            logger.error("Could not create query: " + e);
            success = false;
        }

        return success;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getQueryString() {
        return encodedQuery;
    }

    @Override
    protected String getApiPath() {
        return "/members/push_android_opt_out";
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean result = false;

        // Returns false for a null response, text that is not JSON, or JSON without a true
        // "success" field, because optBoolean defaults to false.
        if (response != null) {
            JSONObject json = null;

            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                logger.error("onPostExecute - json parsing 1 unhandled exception: " + e);
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }

            if (json != null) {
                result = json.optBoolean("success");
                logger.info("Android GCM registration complete, successful: " + result);
            }
        }

        return result;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    public void setOtherIdentifier(String otherIdentifier) {
        this.otherIdentifier = otherIdentifier;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
