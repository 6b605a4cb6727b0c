/*
 * Marks or unmarks a listing as a favourite by posting prop_id and make_fav to
 * /prop/make_favorite. The reply's success flag becomes the parse result. Set the property id
 * before the call, because validate rejects ids of zero or less.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteRequest extends ApiCallBase {
    private String encoding = "UTF-8";

    private String queryString = null;

    private Long propertyId;
    /**
     * Sent as "1" when true and "0" when false. It defaults to false, so an unset flag sends "0".
     */
    private boolean favorite;

    public FavoriteRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    public void setPropertyId(Long propertyId) {
        this.propertyId = propertyId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    protected boolean validate() {
        // Unboxes propertyId, so setPropertyId must be called before validation.
        return this.propertyId > 0;
    }

    @Override
    protected boolean prepare() {
        boolean res = true;

        try {
            queryString = String.format("prop_id=%s&make_fav=%s",
                    URLEncoder.encode(String.valueOf(this.propertyId), encoding),
                    URLEncoder.encode(this.favorite ? "1" : "0", encoding));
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
        return "/prop/make_favorite";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        boolean res = false;
        if (responseData != null) {
            try {
                JSONObject reply = new JSONObject(responseData);
                // A missing success key yields false, and so does malformed JSON, which the catch
                // swallows.
                res = reply.optBoolean("success");
            } catch (JSONException ex) {
                // ignore
            }
        }
        return res;
    }
}
