/*
 * Links a member account to a Facebook login by posting the access token, account id and app id to
 * /fbop/link_member, then turns the JSON reply into a Booking. The setters must be called first.
 * validate requires all three strings to be non-empty, and prepare builds the URL-encoded form
 * string that getQueryString later returns. parseResponse fills result, memberId and email from
 * the reply and copies the three sent values onto the result. getResult, getMemberId and getEmail
 * therefore return null until a reply has been parsed.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Address;
import com.mellelio.ogledai.model.Booking;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLinkRequest extends ApiCallBase {
    /**
     * Charset name passed to every URLEncoder.encode call in prepare.
     */
    private String encoding = "UTF-8";

    /**
     * Stays null until prepare succeeds; getQueryString returns whatever it holds at that moment.
     */
    private String queryString = null;

    /**
     * Null until parseResponse succeeds. A later failed parse leaves the earlier value in place.
     */
    private Booking result;
    private String accessToken;
    private String email;
    private String accountId;
    private String fbAppId;
    /**
     * Taken from the reply's member object only, so it stays null when the reply has none.
     */
    private Integer memberId;

    public FacebookLinkRequest(Context context) {
        super(context, null);
    }

    public FacebookLinkRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    protected boolean validate() {
        // All three values are sent, so each must be non-empty.
        return !StringUtils.isNullOrEmpty(accessToken) &&
                !StringUtils.isNullOrEmpty(accountId) &&
                !StringUtils.isNullOrEmpty(fbAppId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected boolean prepare() {
        // Only an UnsupportedEncodingException from the encoder can turn this false.
        boolean res = true;

        try {
            // Sent as the POST body, because isPostRequest returns true.
            queryString = String.format("access_token=%s&account_id=%s&fb_app_id=%s",
                    URLEncoder.encode(this.accessToken, encoding),
                    URLEncoder.encode(this.accountId, encoding),
                    URLEncoder.encode(this.fbAppId, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            res = false;
        }

        return res;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/fbop/link_member";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public Booking getResult() {
        return result;
    }

    public Integer getMemberId() {
        return memberId;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        if (responseData != null) {
            try {
                JSONObject jobj = new JSONObject(responseData);
                Booking res = new Booking();

                // Missing keys fall back to false and "". Only a status of exactly
                // "found_by_email" sets isCancelled (e-mail found, not linked).
                res.isActive = jobj.optBoolean("linked");
                String st = jobj.optString("status");
                res.isCancelled = st != null ? st.equals("found_by_email") : false;
                res.reference = jobj.optString("email");
                // Kept separately from the result so getEmail works even though the Booking stores
                // the address as reference.
                this.email = jobj.optString("email");

                JSONObject lm = jobj.optJSONObject("member");
                if (lm != null) {
                    // getInt throws JSONException when member_id is missing, so a member object
                    // without it fails the whole parse. By then email has already been stored on
                    // this request.
                    res.memberId = lm.getInt("member_id");
                    this.memberId = res.memberId;
                    res.username = lm.optString("username");
                }

                // user_info is mapped onto an Address, with each missing key read as "".
                JSONObject ui = jobj.optJSONObject("user_info");
                if (ui != null) {
                    Address uia = new Address();
                    uia.email = ui.optString("email");
                    uia.username = ui.optString("username");
                    uia.firstName = ui.optString("first_name");
                    uia.lastName = ui.optString("last_name");
                    uia.link = ui.optString("link");

                    res.address = uia;
                }

                JSONObject at = jobj.optJSONObject("access_token");
                if (at != null) {
                    // optInt gives 0 when expires_in is absent inside the access_token object.
                    res.expiresIn = at.optInt("expires_in");
                }

                // The values that were sent are copied onto the result, so it holds the
                // credentials alongside what the server returned.
                res.accessToken = this.accessToken;
                res.accountId = this.accountId;
                res.fbAppId = this.fbAppId;

                this.result = res;
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }
        // A null response also returns false.
        return false;
    }

    public String getEmail() {
        return email;
    }
}
