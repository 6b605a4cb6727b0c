/*
 * Uploads a Property's listing details with a POST to /prop/submit_prop and reads back whether the
 * server accepted it and under which id. After setProperty, validate only checks that a property
 * is present. prepare flattens its fields into one form-encoded query, sending empty values for
 * unset ids, non-positive numbers and blank text. parseResponse then fills success and propId for
 * isSuccess and getPropId.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SellerType;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPropertyCall extends ApiCallBase {

    /**
     * Set by setProperty, read by prepare, and returned by getProperty.
     */
    private Property property;
    /**
     * Taken from the reply's success flag; false until a reply is parsed.
     */
    private boolean success;
    /**
     * Server id returned for the submitted property; read only when success is true.
     */
    private long propId;
    private String charset = "UTF-8";
    private String query = null;

    public SubmitPropertyCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    @Override
    protected boolean validate() {
        // A null property must stop here, because prepare dereferences it without checking.
        if (property == null) {
            return false;
        }

        return true;
    }

    @Override
    protected boolean prepare() {
        try {
            String tOptIds = "";
            // A null option list leaves tOptIds empty, so prop_opts is sent blank.
            if (property.optionTypeIds != null) {
                tOptIds = StringUtils.join(property.optionTypeIds, ',');
            }

            // Like the numeric fields below, these counts are sent only when positive and as an
            // empty value otherwise.
            int totalPanos = property.countPanoramas();
            int totalImages = property.countImages();

            // "private" is used both when ownershipType is null and for any value other than
            // Agency or Agent.
            String ownershipTypeStr = "private";

            if (property.ownershipType != null) {
                if (property.ownershipType == SellerType.Agency) {
                    ownershipTypeStr = "agency";
                } else if (property.ownershipType == SellerType.Agent) {
                    ownershipTypeStr = "agent";
                } else {
                    ownershipTypeStr = "private";
                }
            }

            // Each positive id or number is sent as its decimal text, and anything else as an
            // empty value. For example, serverId 0 sends prop_id= while serverId 15 sends
            // prop_id=15. Boolean flags are "1" or empty, except is_hidden, which is always "1" or
            // "0". A null location leaves both loc_lat and loc_lon empty. Text fields that are
            // null or empty go out as empty values, so every one of the twenty-seven parameters is
            // present in the fixed order shown.
            this.query = String.format("prop_id=%s&title=%s&agency_id=%s&agent_id=%s&offer_kind=%s" +
                            "&offer_type_id=%s&build_type_id=%s&ref_id=%s&price=%s&currency_id=%s" +
                            "&price_negotiable=%s&price_per_sqm=%s&area=%s&floor=%s&country_id=%s&city_id=%s" +
                            "&city_area_id=%s&private_notes=%s&prop_descr=%s&address_line_1=%s&prop_opts=%s" +
                            "&loc_lat=%s&loc_lon=%s&total_panos=%s&total_images=%s&ownership_type=%s&is_hidden=%s",

                    URLEncoder.encode((property.serverId > 0 ? String.valueOf(property.serverId) : ""), this.charset),
                    URLEncoder.encode((!StringUtils.isNullOrEmpty(property.title) ? property.title : ""), this.charset),
                    URLEncoder.encode((property.agencySid > 0 ? String.valueOf(property.agencySid) : ""), this.charset),
                    URLEncoder.encode((property.agentSid > 0 ? String.valueOf(property.agentSid) : ""), this.charset),
                    URLEncoder.encode((property.kind != null ? String.valueOf(property.kind.getCode()) : ""), this.charset),
                    URLEncoder.encode((property.typeSid > 0 ? String.valueOf(property.typeSid) : ""), this.charset),
                    URLEncoder.encode((property.buildTypeSid > 0 ? String.valueOf(property.buildTypeSid) : ""), this.charset),
                    URLEncoder.encode((!StringUtils.isNullOrEmpty(property.refId) ? property.refId : ""), this.charset),
                    URLEncoder.encode(property.cost > 0 ? String.valueOf(property.cost) : "", this.charset),
                    URLEncoder.encode((property.currencySid > 0 ? String.valueOf(property.currencySid) : ""), this.charset),
                    URLEncoder.encode((property.costIsNegotiable ? "1" : ""), this.charset),
                    URLEncoder.encode((property.costIsSqf ? "1" : ""), this.charset),
                    URLEncoder.encode(property.area > 0 ? String.valueOf(property.area) : "", this.charset),
                    URLEncoder.encode(property.floor > 0 ? String.valueOf(property.floor) : "", this.charset),
                    URLEncoder.encode((property.countrySid > 0 ? String.valueOf(property.countrySid) : ""), this.charset),
                    URLEncoder.encode((property.citySid > 0 ? String.valueOf(property.citySid) : ""), this.charset),
                    URLEncoder.encode((property.cityAreaSid > 0 ? String.valueOf(property.cityAreaSid) : ""), this.charset),
                    URLEncoder.encode((!StringUtils.isNullOrEmpty(property.privateNotes) ? property.privateNotes : ""), this.charset),
                    URLEncoder.encode((!StringUtils.isNullOrEmpty(property.description) ? property.description : ""), this.charset),
                    URLEncoder.encode((!StringUtils.isNullOrEmpty(property.addressLine1) ? property.addressLine1 : ""), this.charset),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(tOptIds) ? "" : String.valueOf(tOptIds), this.charset),

                    URLEncoder.encode((property.location != null ? String.valueOf(property.location.latitude) : ""), this.charset),
                    URLEncoder.encode((property.location != null ? String.valueOf(property.location.longitude) : ""), this.charset),

                    URLEncoder.encode((totalPanos > 0 ? String.valueOf(totalPanos) : ""), this.charset),
                    URLEncoder.encode((totalImages > 0 ? String.valueOf(totalImages) : ""), this.charset),

                    URLEncoder.encode((ownershipTypeStr), this.charset),
                    URLEncoder.encode((property.isHidden ? "1" : "0"), this.charset)
            );
        } catch (UnsupportedEncodingException e) {
            // Only UnsupportedEncodingException is caught. It trips the debug assertion, and
            // prepare returns false without a query.
            AppUtils.debugAssert(false);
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
        return "/prop/submit_prop";
    }

    @Override
    protected String getQueryString() {
        return query;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getPropId() {
        return propId;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply fails without changing success or propId.
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            // optBoolean reads a missing flag as false. prop_id is then not read and the method
            // still returns true, so callers must check isSuccess as well as this result.
            success = result.optBoolean("success");
            if (success) {
                // When success is true, prop_id is required: a missing key throws JSONException
                // and returns false. For example, prop_id 0 also returns false while success stays
                // true.
                propId = result.getLong("prop_id");

                if (propId < 1) {
                    return false;
                }
            }

            return true;

        } catch (JSONException e) {
            // A reply that is not a JSON object returns false.
            return false;
        }
    }

    public Property getProperty() {
        return property;
    }
}
