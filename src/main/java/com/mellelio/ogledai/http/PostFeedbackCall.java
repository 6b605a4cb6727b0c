/*
 * Sends a feedback message with a POST to /feedback/post_feedback, tagged with this device's id
 * and the fixed device type "android". Callers set any of name, email and message. validate needs
 * at least one of them non-empty, prepare sends missing ones as empty strings, and parseResponse
 * reports success only when the reply's message equals "Success".
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedbackCall extends ApiCallBase {
    private String message;
    private String email;
    private String name;
    private String charset = "UTF-8";
    private String query = null;

    public PostFeedbackCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    @Override
    protected boolean validate() {
        // For example, only a name set still passes, while all three null or empty fails.
        return !StringUtils.isNullOrEmpty(email) || !StringUtils.isNullOrEmpty(message) || !StringUtils.isNullOrEmpty(name);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected boolean prepare() {
        // Null fields become empty strings, because URLEncoder.encode throws on null; every
        // parameter is still sent.
        String tName = (name != null ? name : "");
        String tEmail = (email != null ? email : "");
        String tMessage = (message != null ? message : "");

        // Unlike the three fields, deviceId is encoded exactly as returned. Any exception during
        // encoding is logged and makes prepare return false.
        String deviceId = AppUtils.getDeviceId(context);

        try {
            this.query = String.format("device_id=%s&device_type=%s&email=%s&message=%s&name=%s",
                    URLEncoder.encode(deviceId, this.charset),
                    URLEncoder.encode("android", this.charset),
                    URLEncoder.encode(tEmail, this.charset),
                    URLEncoder.encode(tMessage, this.charset),
                    URLEncoder.encode(tName, this.charset)
            );
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Could not create query: " + e);
            return false;
        }

        return true;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected String getApiPath() {
        return "/feedback/post_feedback";
    }

    @Override
    protected String getQueryString() {
        return query;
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
            // A parse error is logged and debug-asserted, then falls through with result still
            // null, so the method returns false rather than throwing.
            logger.error("onPostExecute - json parsing 1 unhandled exception: " + e);

            e.printStackTrace();
            AppUtils.debugAssert(false);
        }

        boolean success = false;

        if (result != null) {
            String message = result.optString("message");
            // This is an exact, case-sensitive match. optString gives an empty string for a
            // missing key, so that case is also false.
            if (message != null && message.equals("Success")) {
                success = true;
                logger.info("Feedback posted");
            }
        }

        return success;
    }
}
