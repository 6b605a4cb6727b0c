/*
 * Runs a paged listing search. prepare turns a SearchCriteria into the GET query string for
 * /prop/get_props, and parseResponse converts the reply's data array into Property objects plus a
 * total count. Callers set the public offset, limit and searchParams fields directly before the
 * call. Enum and list criteria are mapped to numeric codes and comma-separated lists, and every
 * parameter appears in the query, empty when unset. prepare clears the earlier results, so
 * getProperties and getCount reflect only the latest response.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.model.SearchOrderField;
import com.mellelio.ogledai.model.SortOrder;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertySearchRequest extends ApiCallBase {
    public static final int ERROR_CODE = 4003;

    public static final int DEFAULT_LIMIT = 20;

    private String encoding = "UTF-8";

    private String queryString = null;

    /**
     * Index of the first result to return, sent as o.
     */
    public int offset;
    /**
     * Page size, sent as l; defaults to 20.
     */
    public int limit = DEFAULT_LIMIT;
    /**
     * Read in prepare, which replaces a null value with a new default SearchCriteria, so it is
     * non-null after prepare runs.
     */
    public SearchCriteria searchParams;

    /**
     * Null, not an empty list, when the reply has no data or an empty array.
     */
    private ArrayList<Property> properties;
    /**
     * Total reported by the server, which can be larger than the number of entries in properties.
     */
    private int count;

    public PropertySearchRequest(Context context, ApiCallListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean prepare() {
        try {
            // Reset first, so results from an earlier call on this object never carry over into an
            // empty or failed one.
            this.count = 0;
            this.properties = null;

            this.searchParams = this.searchParams != null ? this.searchParams : new SearchCriteria();
            SearchCriteria params = this.searchParams;

            // server codes: sort direction and sort field
            int so = params.sortOrder == SortOrder.Ascending ? 2 : 1;
            // ActivatedOn and any field not listed both map to 1. For example, a null sortField
            // sorts the same as ActivatedOn.
            int osf = params.sortField == SearchOrderField.ActivatedOn ? 1
                    : params.sortField == SearchOrderField.Type ? 4
                    : params.sortField == SearchOrderField.Cost ? 2
                    : params.sortField == SearchOrderField.Area ? 3 : 1;

            // simid, the listing to find similar ones to: zero or less goes out as an empty value.
            String searchRadius = params.similarPropId > 0 ? String.valueOf(params.similarPropId) : "";

            // Only Sale ("2") and Rental ("1") are mapped and other kinds are dropped. A kind
            // listed twice is added twice.
            ArrayList<String> propKinds = new ArrayList<>();
            if (params.kinds != null) {
                for (ListingKind k : params.kinds) {
                    if (k == ListingKind.Sale) {
                        propKinds.add("2");
                    } else if (k == ListingKind.Rental) {
                        propKinds.add("1");
                    }
                }
            }

            // The box is sent only when bounds and both corners are present; otherwise all four
            // coordinates go out empty.
            String bboxp1lat = "",
                    bboxp1lon = "",
                    bboxp2lat = "",
                    bboxp2lon = "";
            if (params.bounds != null && params.bounds.topLeft != null &&
                    params.bounds.bottomRight != null) {
                bboxp1lat = String.valueOf(params.bounds.topLeft.latitude);
                bboxp1lon = String.valueOf(params.bounds.topLeft.longitude);
                bboxp2lat = String.valueOf(params.bounds.bottomRight.latitude);
                bboxp2lon = String.valueOf(params.bounds.bottomRight.longitude);
            }

            // Whenever join gives back null or "", the value becomes "" so URLEncoder.encode
            // always receives a string. The same pattern follows for each list.
            String pt = StringUtils.join(params.typeIds, ',');
            if (StringUtils.isNullOrEmpty(pt))
                pt = "";

            String op = StringUtils.join(params.optIds, ',');
            if (StringUtils.isNullOrEmpty(op))
                op = "";

            String pk = StringUtils.join(propKinds, ',');
            if (StringUtils.isNullOrEmpty(pk))
                pk = "";

            String bt = StringUtils.join(params.buildTypeIds, ',');
            if (StringUtils.isNullOrEmpty(bt))
                bt = "";

            String ca = StringUtils.join(params.cityAreaIds, ',');
            if (StringUtils.isNullOrEmpty(ca))
                ca = "";

            // The centre is used only in on-map mode. Otherwise nb_lat and nb_lon stay null and
            // are sent empty.
            String nbLat = null;
            if (params.onlyOnMap && params.center != null) {
                nbLat = String.valueOf(params.center.latitude);
            }

            String nbLon = null;
            if (params.onlyOnMap && params.center != null) {
                nbLon = String.valueOf(params.center.longitude);
            }

            // Each flag adds its own code in this order. For example, HD images plus VIP gives
            // fopts "2,4".
            List<Integer> fOpts = new ArrayList<>();
            if (params.onlyHdImages) {
                fOpts.add(2);
            }
            if (params.onlyImages) {
                fOpts.add(5);
            }
            if (params.onlyVip) {
                fOpts.add(4);
            }

            // Only the private-owners flag contributes to the from list, as code 2.
            List<Integer> of = new ArrayList<>();
            if (params.onlyPrivateOwners) {
                of.add(2);
            }

            // Numeric criteria such as cityId and the price, area and floor ranges go through
            // String.valueOf with no empty fallback, unlike the text and list criteria. nearby
            // carries pageSize only in on-map mode with a centre and a positive pageSize.
            queryString = String.format("o=%s&l=%s&s=%s&sd=%s&k=%s&kwtc=%s&pt=%s&opt=%s&kind=%s&build=%s&city=%s&area=%s&refno=%s&m=%s&a=%s&pricet=%s&psf=%s&pst=%s&asf=%s&ast=%s&fsf=%s&fst=%s&simid=%s&bboxp1lat=%s&bboxp1lon=%s&bboxp2lat=%s&bboxp2lon=%s&nb_lat=%s&nb_lon=%s&nearby=%s&of=%s&om=%s&fopts=%s&from=%s",
                    URLEncoder.encode(String.valueOf(offset), encoding),
                    URLEncoder.encode(String.valueOf(limit), encoding),
                    URLEncoder.encode(String.valueOf(osf), encoding),
                    URLEncoder.encode(String.valueOf(so), encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(params.keywords) ? params.keywords : "", encoding),
                    URLEncoder.encode(params.transKeywordsToCyr ? "1" : "0", encoding),
                    URLEncoder.encode(pt, encoding),
                    URLEncoder.encode(op, encoding),
                    URLEncoder.encode(pk, encoding),
                    URLEncoder.encode(bt, encoding),
                    URLEncoder.encode(String.valueOf(params.cityId), encoding),
                    URLEncoder.encode(ca, encoding),
                    URLEncoder.encode(String.valueOf(!StringUtils.isNullOrEmpty(params.refNo) ? params.refNo : ""), encoding),
                    URLEncoder.encode(String.valueOf(params.memberId), encoding),
                    URLEncoder.encode(String.valueOf(params.agencyId), encoding),
                    URLEncoder.encode(params.priceIsSqf ? "1" : "0", encoding),
                    URLEncoder.encode(String.valueOf(params.priceFrom), encoding),
                    URLEncoder.encode(String.valueOf(params.priceTo), encoding),
                    URLEncoder.encode(String.valueOf(params.areaFrom), encoding),
                    URLEncoder.encode(String.valueOf(params.areaTo), encoding),
                    URLEncoder.encode(String.valueOf(params.floorFrom), encoding),
                    URLEncoder.encode(String.valueOf(params.floorTo), encoding),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(searchRadius) ? "" : searchRadius, encoding),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(bboxp1lat) ? "" : bboxp1lat, encoding),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(bboxp1lon) ? "" : bboxp1lon, encoding),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(bboxp2lat) ? "" : bboxp2lat, encoding),
                    URLEncoder.encode(StringUtils.isNullOrEmpty(bboxp2lon) ? "" : bboxp2lon, encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(nbLat) ? nbLat : "", encoding),
                    URLEncoder.encode(!StringUtils.isNullOrEmpty(nbLon) ? nbLon : "", encoding),
                    URLEncoder.encode((params.onlyOnMap && params.pageSize > 0 &&
                            !StringUtils.isNullOrEmpty(nbLat) && !StringUtils.isNullOrEmpty(nbLon) ? String.valueOf(params.pageSize) : ""), encoding),
                    URLEncoder.encode(params.onlyNew ? "1" : "0", encoding),
                    URLEncoder.encode(params.onlyFeatured ? "1" : "0", encoding),
                    URLEncoder.encode(StringUtils.join(fOpts, ','), encoding),
                    URLEncoder.encode(StringUtils.join(of, ','), encoding)
            );
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure, queryString keeps the value it had before this call.
            e.printStackTrace();
            AppUtils.assertCondition(false);
        }

        return true;
    }

    @Override
    protected boolean isPostRequest() {
        return false;
    }

    @Override
    protected String getApiPath() {
        return "/prop/get_props";
    }

    @Override
    protected String getQueryString() {
        return queryString;
    }

    public ArrayList<Property> getProperties() {
        return properties;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected boolean parseResponse(String responseData) {
        boolean res = false;

        if (responseData != null) {
            try {
                JSONObject reply = new JSONObject(responseData);

                JSONArray arr = reply.optJSONArray("data");
                ArrayList<Property> l = new ArrayList<>();

                // A missing or empty data array leaves properties null.
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        // getJSONObject throws for an element that is not an object, and that
                        // fails the whole parse.
                        Property a = Property.fromJson(o);
                        l.add(a);
                    }

                    this.properties = l;
                }

                // A missing count reads as 0.
                this.count = reply.optInt("count");

                res = true;
            } catch (JSONException e) {
                // Any JSONException leaves properties and count as prepare reset them, and the
                // method returns false.
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }

        return res;
    }
}
