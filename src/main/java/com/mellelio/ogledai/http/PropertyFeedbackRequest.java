/*
 * Posts feedback about a listing, or an issue report, to /prop/post_feedback with the sender's
 * name, e-mail and message. validate requires those three to be non-empty. The property id and the
 * reportIssue flag are extras. The reply's success flag becomes both isSuccess and the result of
 * parseResponse.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFeedbackRequest extends ApiCallBase {
    private String encoding = "UTF-8";

    private String queryString = null;

    private Long propertyId;
    private String message;
    private String name;
    private String email;
    /**
     * Sent as report_issue "1" or "0", and false unless set.
     */
    private boolean reportIssue;
    private boolean success;
    private String errorMessage;

    public PropertyFeedbackRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    public void setReportIssue(boolean reportIssue) {
        this.reportIssue = reportIssue;
    }

    @Override
    protected boolean validate() {
        return !StringUtils.isNullOrEmpty(name) &&
                !StringUtils.isNullOrEmpty(email) &&
                !StringUtils.isNullOrEmpty(message);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected boolean prepare() {
        boolean res = true;

        try {
            // All five keys are always present in the form. A property id of zero or less goes out
            // as an empty prop_id, and empty text fields go out as empty values rather than being
            // dropped.
            queryString = String.format("prop_id=%s&report_issue=%s&name=%s&email=%s&message=%s",
                    URLEncoder.encode(this.propertyId > 0 ? String.valueOf(this.propertyId) : "", encoding),
                    URLEncoder.encode(this.reportIssue ? "1" : "0", encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(this.name) ? this.name : "", encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(this.email) ? this.email : "", encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(this.message) ? this.message : "", encoding));
        } catch (UnsupportedEncodingException e) {
            AppUtils.assertCondition(false);
            res = false;
        }

        return res;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/prop/post_feedback";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        boolean res = false;

        if (responseData != null) {
            try {
                JSONObject reply = new JSONObject(responseData);
                // A missing success key reads as false.
                this.success = reply.optBoolean("success");
                res = this.success;
            } catch (JSONException ex) {
                // ignore
            }
        }
        // A null or malformed reply returns false and leaves success as it was.
        return res;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
