/*
 * Fetches the member's account summary with a GET to /members/get_account_summary that carries no
 * parameters, and parses the reply into an AccountSummary read through getAccountSummary.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.AccountSummary;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountSummaryCall extends ApiCallBase {

    private AccountSummary accountSummary;

    public GetAccountSummaryCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    @Override
    protected boolean prepare() {
        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/members/get_account_summary";
    }

    public AccountSummary getAccountSummary() {
        return accountSummary;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply fails at once. A reply that is not a JSON object, or one that
        // AccountSummary.fromJson rejects with JSONException, trips the debug assertion and leaves
        // accountSummary unchanged.
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            this.accountSummary = AccountSummary.fromJson(result);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);

            return false;
        }
    }
}
