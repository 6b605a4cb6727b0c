/*
 * Exchanges a refresh token for a new access token. prepare posts the refresh token, device GUID
 * and client database timestamp to /members/refresh_token_request, and parseResponse reads the
 * reply through Session2.fromJson. The three setters must run first, since validate rejects any
 * empty value. After a successful parse, getAccessToken, getUserId and getExpiresAt return the new
 * session's token, its member id as text and its timestamp.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Session2;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenRequest extends ApiCallBase {
    private String encoding = "UTF-8";

    private String queryString = null;

    /**
     * Only refreshToken, deviceGuid and clientDatabaseTimestamp are sent; accessToken and userId
     * are filled from the reply.
     */
    private String accessToken,
            refreshToken,
            deviceGuid,
            clientDatabaseTimestamp,
            userId;
    /**
     * Copied from the reply session's clientDatabaseTimestamp; 0 until a parse succeeds.
     */
    private long expiresAt;

    public RefreshTokenRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean validate() {
        // All three values that prepare encodes must be non-empty.
        boolean res = !StringUtils.isNullOrEmpty(refreshToken) &&
                !StringUtils.isNullOrEmpty(deviceGuid) &&
                !StringUtils.isNullOrEmpty(clientDatabaseTimestamp);

        return res;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    protected boolean prepare() {
        boolean res = true;

        try {
            queryString = String.format("refresh_token=%s&device_guid=%s&client_database_timestamp=%s",
                    URLEncoder.encode(this.refreshToken, encoding),
                    URLEncoder.encode(this.deviceGuid, encoding),
                    URLEncoder.encode(this.clientDatabaseTimestamp, encoding));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            res = false;
        }

        return res;
    }

    public void setClientDatabaseTimestamp(String clientDatabaseTimestamp) {
        this.clientDatabaseTimestamp = clientDatabaseTimestamp;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/members/refresh_token_request";
    }

    @Override
    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        boolean res = false;
        if (responseData != null) {
            try {
                JSONObject r = new JSONObject(responseData);
                Session2 l = Session2.fromJson(r);

                // A null session from fromJson counts as failure and keeps the earlier token, user
                // id and expiry.
                if (l != null) {
                    this.accessToken = l.accessToken;
                    // String.valueOf turns the member id into text, for example 42 becomes "42".
                    this.userId = String.valueOf(l.memberId);
                    this.expiresAt = l.clientDatabaseTimestamp;
                    res = true;
                }
            } catch (JSONException e) {
                // Malformed JSON returns false without touching the stored values.
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return res;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
