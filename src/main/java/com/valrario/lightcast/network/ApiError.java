/*
 * Reads the error object in a failed call's body into public fields. ApiCallBase passes its code
 * and message to the listener, and falls back to the HTTP status when fromJson gives null.
 */
package com.valrario.lightcast.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The error the server sends with a failed call:
 * {"success":false,"error":{"domain":..,"code":..,"message":..,"fields":[{"field":..,"message":..}]}}
 */
public class ApiError {
    public String domain;
    public int code;
    public String message;
    /**
     * Starts empty and stays so when the body has no fields array.
     */
    public List<FieldError> fieldErrors = new ArrayList<>();

    /**
     * Returns null when the body is not JSON or holds no "error" object.
     */
    public static ApiError fromJson(String body) {
        if (body == null) {
            return null;
        }

        try {
            JSONObject error = new JSONObject(body).optJSONObject("error");

            if (error == null) {
                return null;
            }

            ApiError e = new ApiError();
            // The null fallback keeps absent keys null, so callers can tell them from empty text.
            e.domain = error.optString("domain", null);
            // A missing or non-numeric code gives 0.
            e.code = error.optInt("code");
            e.message = error.optString("message", null);

            JSONArray fields = error.optJSONArray("fields");

            if (fields != null) {
                for (int i = 0; i < fields.length(); i++) {
                    JSONObject f = fields.optJSONObject(i);

                    // Entries that are not objects are skipped, so fieldErrors may be shorter than
                    // the array.
                    if (f != null) {
                        e.fieldErrors.add(new FieldError(f.optString("field", null), f.optString("message", null)));
                    }
                }
            }

            return e;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "ApiError(" + domain + ", " + code + ", " + message + ", fields: " + fieldErrors + ")";
    }
}
