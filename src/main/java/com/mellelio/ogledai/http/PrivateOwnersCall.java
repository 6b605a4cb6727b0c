/*
 * Fetches private owners with a GET to /prop/get_private_owners and builds an Agent for each
 * object in the reply's "members" array, filling only the server id and the first and last names.
 * getPrivateOwners returns the list built by the latest parse.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Agent;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateOwnersCall extends ApiCallBase {

    private ArrayList<Agent> privateOwners;

    public PrivateOwnersCall(Context context, ApiCallListener callListener) {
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
        return "/prop/get_private_owners";
    }

    public ArrayList<Agent> getPrivateOwners() {
        return privateOwners;
    }

    @Override
    protected boolean parseResponse(String result) {
        if (result != null) {

            try {
                JSONObject resultJsonObj = new JSONObject(result);

                // The list is replaced before members are read, so a reply without "members", or
                // with an empty array, yields an empty list and true rather than a stale one.
                privateOwners = new ArrayList<>();

                JSONArray membersArJs = resultJsonObj.optJSONArray("members");

                if (membersArJs != null && membersArJs.length() > 0) {

                    JSONObject jo;

                    Agent a;

                    for (int i = 0; i < membersArJs.length(); i++) {
                        // getJSONObject and getLong throw on a non-object entry or a missing "id",
                        // which abandons the loop into the catch: parseResponse returns false
                        // while privateOwners keeps the agents added so far.
                        jo = membersArJs.getJSONObject(i);

                        a = new Agent();

                        a.serverId = jo.getLong("id");
                        a.firstName = jo.optString("first_name");
                        a.lastName = jo.optString("last_name");

                        privateOwners.add(a);
                    }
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
