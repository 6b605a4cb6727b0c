/*
 * Fetches the app configuration with a GET to /system/get_config and flattens the reply's "data"
 * array of key/val records into a string map returned by getConfigMap. No parameters are sent, so
 * prepare has nothing to build. A reply without "data" makes getJSONArray throw and parseResponse
 * return false, while an empty array returns true but leaves configMap as it was, null if never
 * set.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.mellelio.ogledai.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCall extends ApiCallBase {

    private HashMap<String, String> configMap;

    public ConfigCall(Context context, ApiCallListener apiCallListener) {
        super(context, apiCallListener);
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
        return "/system/get_config";
    }

    public HashMap<String, String> getConfigMap() {
        return configMap;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {
            try {

                JSONObject resultJsonObject = new JSONObject(result);

                JSONArray configJsonAr = resultJsonObject.getJSONArray("data");

                if (configJsonAr != null && configJsonAr.length() > 0) {

                    HashMap<String, String> parsedConfig = new HashMap<>();

                    JSONObject c = null;

                    String key;
                    String val;

                    for (int i = 0; i < configJsonAr.length(); i++) {
                        try {

                            c = configJsonAr.optJSONObject(i);

                            if (c != null) {

                                // getString throws when "key" is missing, so such a record falls
                                // into the per-record catch and is skipped; optString on the next
                                // line gives an empty string instead of failing when "val" is
                                // absent.
                                key = c.getString("key");
                                val = c.optString("val");

                                if (key != null) {
                                    // A key repeated in the array keeps the value of its last
                                    // record, since put overwrites.
                                    parsedConfig.put(key, val);
                                }
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            AppUtils.assertCondition(false);
                            logger.error("Could not parse record (" + c + "): " + x);
                        }
                    }

                    configMap = parsedConfig;
                }

                return true;
            } catch (JSONException je) {
                je.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }
        return false;
    }
}
