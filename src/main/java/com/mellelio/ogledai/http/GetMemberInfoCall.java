/*
 * Requests one member's info with a GET to /members/get_member_info, sending member_id as the
 * query, and parses the reply into a MemberSummary exposed by getMember. setMemberId has to supply
 * a positive id, because validate rejects anything else and prepare encodes the stored value.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.MemberSummary;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberInfoCall extends ApiCallBase {

    private long memberId;
    private String charset = "UTF-8";
    private String query = null;
    private MemberSummary member;

    public GetMemberInfoCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    /**
     * The Integer is unboxed and widened to long, so passing null throws NullPointerException.
     */
    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    @Override
    protected boolean validate() {
        // The default 0 fails this check.
        return memberId > 0;
    }

    @Override
    protected boolean prepare() {
        try {
            // For example, memberId 42 gives member_id=42; digits need no escaping.
            this.query = String.format("member_id=%s",
                    URLEncoder.encode(Long.toString(memberId), this.charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);
            return false;
        }

        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/members/get_member_info";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public MemberSummary getMember() {
        return member;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply fails without touching member.
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            // A JSONException from parsing or from MemberSummary.fromJson returns false and leaves
            // member unchanged.
            this.member = MemberSummary.fromJson(result);

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);

            return false;
        }
    }
}
