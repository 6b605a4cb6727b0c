/*
 * Builds a session from the data field of a server response. The field is split at its first dot,
 * and both halves are passed to a_2.a to get byte arrays. The body bytes are checked against the
 * digest bytes through TokenRequest.verifyHash, and only then decoded as UTF-8 JSON into tokens,
 * member id, username and database timestamp. Any failure along the way yields null.
 */
package com.mellelio.ogledai.model;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.http.TokenRequest;
import com.mellelio.ogledai.utils.AppUtils;

public class Session2 {
    public String accessToken;
    public String refreshToken;
    public long memberId;
    public String username;
    public long clientDatabaseTimestamp;
    public Session2() {
    }

    public static Session2 fromJson(JSONObject jsonObject) throws JSONException {
        final String data = jsonObject.optString("data");

        // Without a dot in data, the method returns null.
        if (data != null && data.indexOf(".") >= 0) {
            // The payload is "<digest>.<body>"
            final String s = data.substring(0, data.indexOf("."));
            final String s2 = data.substring(data.indexOf(".") + 1);

            byte[] digest = null;

            // A conversion failure is caught here and leaves the array null, so the null check
            // below returns null instead of throwing.
            try {
                digest = com.valrario.lightcast.b.a_2.a(s);
            } catch (com.valrario.lightcast.d.a_2 e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }

            byte[] bs = null;

            try {
                bs = com.valrario.lightcast.b.a_2.a(s2);
            } catch (com.valrario.lightcast.d.a_2 e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }

            if ((digest == null) || (bs == null)) {
                return null;
            }

            // The body is parsed only if TokenRequest.verifyHash accepts it for this digest.
            if (!TokenRequest.verifyHash(bs, digest)) {
                return null;
            }

            if (bs != null) {
                String decodedStr = null;
                try {
                    decodedStr = new String(bs, "UTF8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    AppUtils.assertCondition(false);
                }

                if (decodedStr != null) {
                    JSONObject jsonDocument = new JSONObject(decodedStr);

                    final Session2 si = new Session2();
                    // All five fields are required. getString, getInt and getLong throw
                    // JSONException when one is missing, and that exception propagates to the
                    // caller.
                    si.accessToken = jsonDocument.getString("access_token");
                    si.refreshToken = jsonDocument.getString("refresh_token");
                    si.clientDatabaseTimestamp = jsonDocument.getInt(
                            "client_database_timestamp");
                    si.memberId = jsonDocument
                            .getLong("member_id");
                    si.username = jsonDocument.getString(
                            "username");

                    return si;
                }
            }
        }

        return null;
    }
}
