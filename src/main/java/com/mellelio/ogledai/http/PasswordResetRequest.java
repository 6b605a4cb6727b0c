/*
 * Asks the server to start a password reset for an e-mail address by posting it to
 * /members/request_password. The reply's result flag becomes both the parse outcome and the value
 * of isResult, and its message, if any, is kept for getMessage. setEmail must be called first,
 * because validate rejects a null or empty address.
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

public class PasswordResetRequest extends ApiCallBase {
    private String encoding = "UTF-8";

    private String queryString = null;

    private String email;
    private boolean result;
    /**
     * Null when the reply has no message key, because optString is given null as its fallback.
     */
    private String message;

    public PasswordResetRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean validate() {
        // email must be non-empty. prepare passes it straight to URLEncoder.encode, which
        // cannot take null.
        return !StringUtils.isNullOrEmpty(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    protected boolean prepare() {
        boolean res = true;

        try {
            queryString = String.format("email=%s", URLEncoder.encode(this.email, encoding));
        } catch (UnsupportedEncodingException e) {
            AppUtils.assertCondition(false);
            res = false;
        }

        return res;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/members/request_password";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        boolean res = false;

        if (responseData != null) {
            try {
                JSONObject reply = new JSONObject(responseData);
                this.result = reply.optBoolean("result");
                // Read even when result is false, so a refusal message from the server is still
                // available to the caller.
                this.message = reply.optString("message", null);
                // A reply that parses but carries result false is reported as a failed parse.
                res = this.result;
            } catch (JSONException ex) {
                // ignore
            }
        }
        // A null or malformed response returns false and leaves result and message unchanged.
        return res;
    }
}
