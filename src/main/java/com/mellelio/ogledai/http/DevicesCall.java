/*
 * Fetches all devices with a GET to /members/get_devices; unlike the other calls in this package,
 * the reply body is a bare JSON array, each object of which becomes a Device in the list returned
 * by getDevices. The call takes no input, so validate and prepare both return true.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Device;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesCall extends ApiCallBase {

    private ArrayList<Device> devices;

    public DevicesCall(Context context, ApiCallListener callListener) {
        super(context, callListener);
    }

    @Override
    protected boolean validate() {
        return true;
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
        return "/members/get_devices";
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    @Override
    protected boolean parseResponse(String result) {

        boolean success = false;

        if (result != null) {

            try {
                // A body that is not a JSON array, including a JSON object, throws here and
                // parseResponse returns false.
                JSONArray resultJsonAr = new JSONArray(result);

                if (resultJsonAr.length() > 0) {
                    ArrayList<Device> parsed = new ArrayList<>();

                    JSONObject c;

                    Device device;

                    // No per-record try wraps this loop, so an exception from any entry leaves the
                    // loop and devices keeps its earlier value.
                    for (int i = 0; i < resultJsonAr.length(); i++) {
                        c = resultJsonAr.optJSONObject(i);

                        if (c != null) {
                            device = Device.fromJson(c);
                            parsed.add(device);
                        }
                    }
                    devices = parsed;
                }

                success = true;
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

        return success;
    }
}
