/*
 * Builds a POST to /members/create_account from a Registration and turns the JSON reply into a new
 * Registration. The caller sets the input with setRegistrationData; validate and prepare both read
 * it without a null check. prepare stores the form-encoded body in query, which getQueryString
 * returns, so prepare has to run first. parseResponse fills createdAccount for getCreatedAccount.
 * The registration type decides both which fields validate requires and which extra parameters
 * prepare adds.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Registration;
import com.mellelio.ogledai.model.RegistrationType;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.DateUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountCall extends ApiCallBase {

    /**
     * Input set by setRegistrationData; every override below dereferences it, so it must be set
     * before any of them runs.
     */
    private Registration registrationData;
    /**
     * Charset passed to each URLEncoder.encode call.
     */
    private String charset = "UTF-8";
    /**
     * Form-encoded body built by prepare; null until prepare gets through one of its branches.
     */
    private String query = null;
    /**
     * Set whenever the reply parses, even when parseResponse then returns false because neither
     * flag is set.
     */
    private Registration createdAccount;

    public CreateAccountCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setRegistrationData(Registration data) {
        registrationData = data;
    }

    @Override
    protected boolean validate() {
        // Facebook and Google Plus registrations need their extra fields to be non-empty. The
        // plain Registration type only goes through the shared check below.
        if (registrationData.type == RegistrationType.RegistrationFacebook) {
            if (StringUtils.isNullOrEmpty(registrationData.avatarUri) || StringUtils.isNullOrEmpty(registrationData.city) || StringUtils.isNullOrEmpty(registrationData.country)) {
                return false;
            }
        } else if (registrationData.type == RegistrationType.RegistrationGooglePlus) {
            if (StringUtils.isNullOrEmpty(registrationData.facebookId) || StringUtils.isNullOrEmpty(registrationData.externalId)) {
                return false;
            }
        }

        // at least one of the basic fields has to be set
        if (StringUtils.isNullOrEmpty(registrationData.passwordHash) && StringUtils.isNullOrEmpty(registrationData.email) && StringUtils.isNullOrEmpty(registrationData.firstName) &&
                StringUtils.isNullOrEmpty(registrationData.lastName)) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean prepare() {
        try {
            // Each supported type has its own parameter list, and any other type makes prepare
            // fail. URLEncoder.encode throws on a null value, so fields that validate does not
            // require, such as lastName, must still be non-null here or the catch below returns
            // false.
            if (registrationData.type == RegistrationType.RegistrationFacebook) {
                query = String.format("password=%s&email=%s&first_name=%s&last_name=%s&fb_access_token=%s&fb_account_id=%s&fb_app_id=%s",
                        URLEncoder.encode(registrationData.email, charset),
                        URLEncoder.encode(registrationData.passwordHash, charset),
                        URLEncoder.encode(registrationData.firstName, charset),
                        URLEncoder.encode(registrationData.lastName, charset),
                        URLEncoder.encode(registrationData.avatarUri, charset),
                        URLEncoder.encode(registrationData.city, charset),
                        URLEncoder.encode(registrationData.country, charset));
            } else if (registrationData.type == RegistrationType.Registration) {
                // The plain format ends with a trailing '&' after last_name.
                query = String.format("password=%s&email=%s&first_name=%s&last_name=%s&",
                        URLEncoder.encode(registrationData.email, charset),
                        URLEncoder.encode(registrationData.passwordHash, charset),
                        URLEncoder.encode(registrationData.firstName, charset),
                        URLEncoder.encode(registrationData.lastName, charset));
            } else if (registrationData.type == RegistrationType.RegistrationGooglePlus) {
                query = String.format("password=%s&email=%s&first_name=%s&last_name=%s&gplus_access_token=%s&gplus_project_id=%s",
                        URLEncoder.encode(registrationData.email, charset),
                        URLEncoder.encode(registrationData.passwordHash, charset),
                        URLEncoder.encode(registrationData.firstName, charset),
                        URLEncoder.encode(registrationData.lastName, charset),
                        URLEncoder.encode(registrationData.facebookId, charset),
                        URLEncoder.encode(registrationData.externalId, charset));
            } else {
                return false;
            }


        } catch (Exception e) {
            // Any exception here, such as one from a null field, is logged and reported as a
            // failed prepare.
            e.printStackTrace();
            logger.error("Could not create query: " + e);
            return false;
        }

        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getApiPath() {
        return "/members/create_account";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public Registration getCreatedAccount() {
        return createdAccount;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply counts as failure.
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            Registration new_account = new Registration();

            // member_id, created_on, email and username are read with getters, so a missing key
            // throws JSONException and the method returns false. The two flags use optBoolean and
            // default to false.
            new_account.serverId = result.getLong("member_id");
            // The email is copied from the request data, not read from the reply.
            new_account.email = registrationData.email;
            new_account.lastLogin = DateUtils.parseDate(result.getString("created_on"));
            new_account.passwordHash = result.getString("email");
            new_account.phoneNumber = result.getString("username");
            new_account.isVerified = result.optBoolean("is_enabled");
            new_account.isActive = result.optBoolean("email_confirmed");

            createdAccount = new_account;

            // At least one flag must be true; for example, is_enabled false with email_confirmed
            // true still returns true.
            if (new_account.isVerified || new_account.isActive) {
                return true;
            }

            return false;

        } catch (JSONException e) {
            return false;
        }
    }
}
