/*
 * Builds the POST request to /prop/set_favorites that sends a list of prop ids, and says whether
 * they are added to the stored favorites or replace them. validate needs a non-empty id list.
 * prepare joins the ids with commas and URL-encodes the result into encodedQuery, which
 * getQueryString returns. parseResponse reports the JSON "success" flag.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFavoritesRequest extends ApiCallBase {

    private List<Long> propIds;
    private boolean append;

    private String encoding = "UTF-8";
    private String encodedQuery = null;

    public SetFavoritesRequest(Context context, com.valrario.lightcast.network.ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean validate() {
        // Rejects both a null list and an empty one, so the request always carries at least one
        // id.
        if (propIds == null || propIds.size() == 0) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean prepare() {
        boolean success = true;

        try {
            // The comma joining the ids is encoded too. For example, ids [3, 17] with append false
            // give "prop_ids=3%2C17&append=0".
            encodedQuery = String.format(
                    "prop_ids=%s&" +
                            "append=%s",
                    URLEncoder.encode(StringUtils.join(propIds, ','), encoding),
                    URLEncoder.encode(append ? "1" : "0", encoding)
            );
        } catch (UnsupportedEncodingException e) {
            AppUtils.assertCondition(false);
            success = false;
        }

        return success;
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected String getQueryString() {
        return encodedQuery;
    }

    @Override
    protected String getApiPath() {
        return "/prop/set_favorites";
    }

    @Override
    protected boolean parseResponse(String response) {
        // A null response or invalid JSON is swallowed and reported as false, the same as a
        // missing or false "success" field.
        boolean success = false;

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                success = json.optBoolean("success");
            } catch (JSONException ignored) {
            }
        }

        return success;
    }

    public void setPropIds(List<Long> propIds) {
        this.propIds = propIds;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }
}
