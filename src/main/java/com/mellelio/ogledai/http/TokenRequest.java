/*
 * Builds the POST login request to /members/token_request for three login kinds: username and
 * password, Facebook, or Google+. The caller sets the login type and the matching fields. validate
 * checks that the fields for that type are present, and prepare encodes them into requestBody,
 * which getQueryString returns. For a password login, buildSignature derives a value from the
 * username, the password, the current time in seconds and the salt constants, and only that value
 * is sent, as "secret". parseResponse turns the JSON reply into a Session2 and copies its tokens,
 * member id, username and timestamp into the fields that the getters expose.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.LoginType;
import com.mellelio.ogledai.model.Session2;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends ApiCallBase {

    private static final String SIGNATURE_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    private static final String HASH_SALT = "HASH_SALT_PLACEHOLDER";

    /**
     * A null or unrecognized type makes both validate and prepare fail.
     */
    private LoginType loginType;
    private String username;
    private String password;
    private String deviceGuid;
    private String clientDatabaseTimestamp;
    private String fbAppId;
    private String fbAccessToken;
    private String fbAccountId;
    private String gplusProjectId;
    private String gplusAccessToken;
    private String gplusAccountId;

    private String encoding = "UTF-8";
    private String requestBody = null;
    /**
     * Filled from Session2.memberId.
     */
    private long responseSid;
    private String responseUsername;
    private String accessToken;
    private String refreshToken;
    /**
     * Filled from Session2.clientDatabaseTimestamp.
     */
    private long responseTimestamp;
    private String extraValue;

    public TokenRequest(Context context, com.valrario.lightcast.network.ApiCallListener listener) {
        super(context, listener);
    }

    /**
     * Validates a hash computed from the given bytes with the ENCRYPTION_KEY against the expected bytes
     */
    public static boolean verifyHash(byte[] hashBytesEncrypted, byte[] hashBytes) {
        // Starts false, so a GeneralSecurityException from AppUtils.hmacSha256, or a null or
        // unequal expected array, yields false. Arrays.equals compares length and each byte.
        boolean result = false;

        byte[] hashBytesValidate = null;

        try {
            hashBytesValidate = AppUtils.hmacSha256(hashBytesEncrypted, ENCRYPTION_KEY);
        } catch (GeneralSecurityException e) {
            AppUtils.assertCondition(false);
        }

        if (hashBytesValidate != null && Arrays.equals(hashBytesValidate, hashBytes)) {
            result = true;
        }

        return result;
    }

    /**
     * The result depends on the clock, so two calls a second apart can give different values.
     */
    private String buildSignature(String username, String password) {
        // First derives an intermediate value from the password and HASH_SALT, passed through the
        // library helpers b.c.a and b.b.a.
        String secret = com.valrario.lightcast.b.b.a(com.valrario.lightcast.b.c.a(password) + HASH_SALT);
        // Whole seconds since the epoch, truncated: for example 12345678 ms gives "12345".
        String timestamp = Long.toString(System.currentTimeMillis() / 1000L);

        // Five pieces are joined in a fixed order. Each piece is a b.c.a result, built from the
        // timestamp, the username, the intermediate value and SIGNATURE_SALT combined in different
        // arrangements.
        secret = com.valrario.lightcast.b.c.a(timestamp)
                + com.valrario.lightcast.b.c.a(username + com.valrario.lightcast.b.c.a(username + SIGNATURE_SALT))
                + com.valrario.lightcast.b.c.a(com.valrario.lightcast.b.c.a(secret + SIGNATURE_SALT) + secret)
                + com.valrario.lightcast.b.c.a(username + secret + SIGNATURE_SALT)
                + com.valrario.lightcast.b.c.a(secret + SIGNATURE_SALT + username);

        try {
            // The joined string is passed as UTF-8 bytes to a_2.a. If that throws an IOException,
            // the joined string itself is returned.
            secret = com.valrario.lightcast.b.a_2.a(secret.getBytes(encoding));
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }

        return secret;
    }

    @Override
    protected boolean validate() {
        if (loginType == LoginType.Login) {
            if (
                    StringUtils.isNullOrEmpty(username) ||
                            StringUtils.isNullOrEmpty(password) ||
                            StringUtils.isNullOrEmpty(buildSignature(username, password)) ||
                            StringUtils.isNullOrEmpty(deviceGuid) ||
                            StringUtils.isNullOrEmpty(clientDatabaseTimestamp)
                    ) {
                return false;
            }
        } else if (loginType == LoginType.LoginWithFacebook) {
            if (StringUtils.isNullOrEmpty(fbAppId) ||
                    StringUtils.isNullOrEmpty(fbAccessToken) ||
                    StringUtils.isNullOrEmpty(fbAccountId) ||
                    StringUtils.isNullOrEmpty(deviceGuid) ||
                    StringUtils.isNullOrEmpty(clientDatabaseTimestamp)) {
                return false;
            }
        } else if (loginType == LoginType.LoginWithGooglePlus) {
            if (StringUtils.isNullOrEmpty(gplusProjectId) ||
                    StringUtils.isNullOrEmpty(gplusAccessToken) ||
                    StringUtils.isNullOrEmpty(gplusAccountId) ||
                    StringUtils.isNullOrEmpty(deviceGuid) ||
                    StringUtils.isNullOrEmpty(clientDatabaseTimestamp)) {
                return false;
            }
        } else {
            // Any other login type, including null, is rejected.
            return false;
        }

        return true;
    }

    @Override
    protected boolean prepare() {
        boolean success = true;

        if (loginType == LoginType.Login) {
            // The username and password go into the body only through this signature.
            String signature = buildSignature(username, password);

            try {
                // A password login also sends all six social fields, as empty strings when they
                // are null.
                requestBody = String.format(
                        "secret=%s&" +
                                "device_guid=%s&" +
                                "client_database_timestamp=%s&" +
                                "fb_app_id=%s&" +
                                "fb_access_token=%s&" +
                                "fb_account_id=%s&" +
                                "gplus_project_id=%s&" +
                                "gplus_access_token=%s&" +
                                "gplus_account_id=%s",
                        URLEncoder.encode(signature, encoding),
                        URLEncoder.encode(deviceGuid, encoding),
                        URLEncoder.encode(clientDatabaseTimestamp, encoding),
                        URLEncoder.encode((fbAppId != null ? fbAppId : ""), encoding),
                        URLEncoder.encode((fbAccessToken != null ? fbAccessToken : ""), encoding),
                        URLEncoder.encode((fbAccountId != null ? fbAccountId : ""), encoding),
                        URLEncoder.encode((gplusProjectId != null ? gplusProjectId : ""), encoding),
                        URLEncoder.encode((gplusAccessToken != null ? gplusAccessToken : ""), encoding),
                        URLEncoder.encode((gplusAccountId != null ? gplusAccountId : ""), encoding)
                );
            } catch (UnsupportedEncodingException e) {
                AppUtils.assertCondition(false);
                success = false;
            }
        } else if (loginType == LoginType.LoginWithFacebook) {
            try {
                // These values are encoded without null fallbacks; validate ensures they are
                // non-empty, and a null reaching URLEncoder here is caught below as a failed
                // prepare.
                requestBody = String.format(
                        "&" +
                                "device_guid=%s&" +
                                "client_database_timestamp=%s&" +
                                "fb_app_id=%s&" +
                                "fb_access_token=%s&" +
                                "fb_account_id=%s",
                        URLEncoder.encode(deviceGuid, encoding),
                        URLEncoder.encode(clientDatabaseTimestamp, encoding),
                        URLEncoder.encode(fbAppId, encoding),
                        URLEncoder.encode(fbAccessToken, encoding),
                        URLEncoder.encode(fbAccountId, encoding)
                );
            } catch (Exception e) {
                AppUtils.assertCondition(false);
                success = false;
            }
        } else if (loginType == LoginType.LoginWithGooglePlus) {
            try {
                requestBody = String.format(
                        "&" +
                                "device_guid=%s&" +
                                "client_database_timestamp=%s&" +
                                "gplus_project_id=%s&" +
                                "gplus_access_token=%s&" +
                                "gplus_account_id=%s",
                        URLEncoder.encode(deviceGuid, encoding),
                        URLEncoder.encode(clientDatabaseTimestamp, encoding),
                        URLEncoder.encode(gplusProjectId, encoding),
                        URLEncoder.encode(gplusAccessToken, encoding),
                        URLEncoder.encode(gplusAccountId, encoding)
                );
            } catch (Exception e) {
                AppUtils.assertCondition(false);
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/members/token_request";
    }

    @Override
    protected String getQueryString() {
        return requestBody;
    }

    @Override
    protected boolean parseResponse(String response) {
        boolean success = false;

        // A null response, unparsable JSON, or a null result from Session2.fromJson returns false
        // and leaves the previous response fields unchanged.
        if (response != null) {
            logger.debug("response: ", response);
            try {
                JSONObject json = new JSONObject(response);

                Session2 session = Session2.fromJson(json);

                if (session != null) {
                    // Copied only when a session was parsed, so the getters return null or 0 until
                    // a successful response.
                    accessToken = session.accessToken;
                    refreshToken = session.refreshToken;
                    responseTimestamp = session.clientDatabaseTimestamp;
                    responseSid = session.memberId;
                    responseUsername = session.username;

                    success = true;
                }
            } catch (JSONException ignored) {
            }
        }

        return success;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    public void setFbAccessToken(String fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    public void setFbAccountId(String fbAccountId) {
        this.fbAccountId = fbAccountId;
    }

    public void setGplusProjectId(String gplusProjectId) {
        this.gplusProjectId = gplusProjectId;
    }

    public void setGplusAccessToken(String gplusAccessToken) {
        this.gplusAccessToken = gplusAccessToken;
    }

    public void setGplusAccountId(String gplusAccountId) {
        this.gplusAccountId = gplusAccountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setClientDatabaseTimestamp(String clientDatabaseTimestamp) {
        this.clientDatabaseTimestamp = clientDatabaseTimestamp;
    }

    public long getResponseSid() {
        return responseSid;
    }

    public String getResponseUsername() {
        return responseUsername;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getResponseTimestamp() {
        return responseTimestamp;
    }

    public String getExtraValue() {
        return extraValue;
    }
}
