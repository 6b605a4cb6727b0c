/*
 * Links a member account to a Google+ login. It posts the access token, project id and account id
 * to /gplusop/link_member and maps the JSON reply into a BookingRequest. All three setters must
 * run before validate, which demands non-empty values, and before prepare, which encodes them into
 * the form string that getQueryString returns. parseResponse fills result, memberId and email, and
 * those getters return null until a reply has been parsed.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.BookingRequest;
import com.mellelio.ogledai.model.GooglePlusUser;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusLinkRequest extends ApiCallBase {
    private String encoding = "UTF-8";

    private String queryString = null;

    private BookingRequest result;
    private String accessToken;
    private String email;
    private String projectId;
    private String accountId;
    /**
     * Taken from the reply's member object, so it stays null when the reply has none.
     */
    private Integer memberId;

    public GooglePlusLinkRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean validate() {
        // All three values are sent, so each must be non-empty.
        return !StringUtils.isNullOrEmpty(accessToken) &&
                !StringUtils.isNullOrEmpty(projectId) &&
                !StringUtils.isNullOrEmpty(accountId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected boolean prepare() {
        // Set to false only when UTF-8 encoding throws.
        boolean res = true;

        try {
            queryString = String.format("access_token=%s&gplus_project_id=%s&account_id=%s",
                    URLEncoder.encode(this.accessToken, encoding),
                    URLEncoder.encode(this.projectId, encoding),
                    URLEncoder.encode(this.accountId, encoding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            res = false;
        }

        return res;
    }

    public void setGplusAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/gplusop/link_member";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public BookingRequest getResult() {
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
                BookingRequest res = new BookingRequest();

                res.isActive = jobj.optBoolean("linked");
                String st = jobj.optString("status");
                // optString returns "" for a missing status, so isCancelled is false unless the
                // status is exactly "found_by_email".
                res.isCancelled = st != null ? st.equals("found_by_email") : false;
                res.reference = jobj.optString("email");
                this.email = jobj.optString("email");

                JSONObject lm = jobj.optJSONObject("member");
                if (lm != null) {
                    // optInt returns 0 for a missing member_id instead of throwing. A member
                    // object without one still parses and gives a memberId of 0.
                    res.memberId = lm.optInt("member_id");
                    this.memberId = lm.optInt("member_id");
                    res.username = lm.optString("username");
                }

                JSONObject ui = jobj.optJSONObject("user_info");
                if (ui != null) {
                    // user_info goes into a GooglePlusUser, with each absent key read as "".
                    GooglePlusUser uia = new GooglePlusUser();
                    uia.email = ui.optString("email");
                    uia.username = ui.optString("username");
                    uia.firstName = ui.optString("first_name");
                    uia.lastName = ui.optString("last_name");
                    uia.link = ui.optString("link");

                    res.address = uia;
                }

                JSONObject at = jobj.optJSONObject("access_token");
                if (at != null) {
                    // expires_in is read only when access_token is a JSON object; otherwise
                    // expiresIn keeps its default.
                    res.expiresIn = at.optInt("expires_in");
                }

                // Only the token that was sent is copied onto the result; the project id and
                // account id are not.
                res.accessToken = this.accessToken;
                // appId is a fixed string, not a value from the request or the reply.
                res.appId = "YOUR_GPLUS_APP_ID";

                this.result = res;
                return true;
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here. Unparseable JSON therefore
                // returns false below with result, memberId and email untouched.
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }
        return false;
    }

    public String getEmail() {
        return email;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
