/*
 * Registers this device's push token with a POST to /mobile_android_gcm/register_device. Setters
 * fill the token, the bundle name and optional identifiers and data. validate needs the bundle
 * name and token, prepare builds a form-encoded query with empty strings for unset values, and
 * parseResponse reads the reply's success flag.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceCall extends ApiCallBase {

    /**
     * Every string field here defaults to null and is sent as an empty value when still unset.
     */
    private String deviceUdid;
    private String deviceToken;
    private String bundleName;
    private String otherIdentifier;
    private String extraData;
    private String userData;
    /**
     * Sent as is_sandbox 1 or 0; defaults to false.
     */
    private boolean sandbox;

    private String charset = "UTF-8";
    private String query = null;

    public RegisterDeviceCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    @Override
    protected boolean validate() {
        // Both bundleName and deviceToken must be non-empty; the other fields are optional.
        if (StringUtils.isNullOrEmpty(bundleName) || StringUtils.isNullOrEmpty(deviceToken)) {
            return false;
        } else {
            return true;
        }
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    protected boolean prepare() {
        // Sandbox is always "1" or "0", never empty. The null checks below keep URLEncoder.encode
        // from throwing on unset fields.
        String tSandbox = (sandbox ? "1" : "0");
        String tBundleName = (bundleName != null ? bundleName : "");
        String tDeviceToken = (deviceToken != null ? deviceToken : "");
        String tDeviceUdid = (deviceUdid != null ? deviceUdid : "");
        String tOtherIdentifier = (otherIdentifier != null ? otherIdentifier : "");
        String tExtraData = (extraData != null ? extraData : "");
        String tUserData = (userData != null ? userData : "");
        // locale is not declared in this class, so it is inherited from ApiCallBase.
        String tLocale = (locale != null ? locale : "");

        try {
            // Parameter order is fixed. For example, sandbox false, bundle a.b and token t1 with
            // nothing else gives
            // is_sandbox=0&bundle_name=a.b&device_token=t1&device_udid=&other_identifier=&extra_data=&user_data=&locale=
            // followed by the encoded locale.
            this.query = String.format("is_sandbox=%s&bundle_name=%s&device_token=%s&device_udid=%s" +
                            "&other_identifier=%s&extra_data=%s&user_data=%s&locale=%s",
                    java.net.URLEncoder.encode(tSandbox, this.charset),
                    java.net.URLEncoder.encode(tBundleName, this.charset),
                    java.net.URLEncoder.encode(tDeviceToken, this.charset),
                    java.net.URLEncoder.encode(tDeviceUdid, this.charset),
                    java.net.URLEncoder.encode(tOtherIdentifier, this.charset),
                    java.net.URLEncoder.encode(tExtraData, this.charset),
                    java.net.URLEncoder.encode(tUserData, this.charset),
                    java.net.URLEncoder.encode(tLocale, this.charset)
            );
        } catch (Exception e) {
            // Any encoding failure is logged and makes prepare return false.
            e.printStackTrace();
            logger.error("Could not create query: " + e);
            return false;
        }

        return true;
    }

    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/mobile_android_gcm/register_device";
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setOtherIdentifier(String otherIdentifier) {
        this.otherIdentifier = otherIdentifier;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply is a failure.
        if (output == null) {
            return false;
        }

        JSONObject result = null;

        try {
            result = new JSONObject(output);
        } catch (JSONException e) {
            // A malformed reply is logged and debug-asserted. result stays null, so the method
            // returns false.
            logger.error("onPostExecute - json parsing 1 unhandled exception: " + e);

            e.printStackTrace();
            AppUtils.debugAssert(false);
        }

        boolean success = false;

        if (result != null) {
            // optBoolean reads a missing "success" key as false.
            success = result.optBoolean("success");
            logger.info("Android GCM registration complete, successful: " + success);
        }

        return success;
    }
}
