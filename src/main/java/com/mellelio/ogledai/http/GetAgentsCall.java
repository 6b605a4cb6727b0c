/*
 * Downloads the agency and agent lists with a GET to /prop/get_agents and maps each JSON entry to
 * an Agency or an Agent. parseResponse replaces both lists with new ones; callers read them
 * afterwards through getAgencies and getAgents. Both stay null until a reply is parsed.
 */
package com.mellelio.ogledai.http;

import android.content.Context;

import com.mellelio.ogledai.model.Agency;
import com.mellelio.ogledai.model.Agent;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAgentsCall extends ApiCallBase {

    /**
     * Each agent's agencySid holds the reply's agency_id, and is 0 when that key is absent.
     */
    private ArrayList<Agent> agents;
    private ArrayList<Agency> agencies;

    public GetAgentsCall(Context context, ApiCallListener callListener) {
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
        return "/prop/get_agents";
    }

    public ArrayList<Agent> getAgents() {
        return agents;
    }

    public ArrayList<Agency> getAgencies() {
        return agencies;
    }

    @Override
    protected boolean parseResponse(String output) {
        // A null reply fails before either list is replaced.
        if (output == null) {
            return false;
        }

        try {
            JSONObject result = new JSONObject(output);

            // agencies
            agencies = new ArrayList<>();

            // optJSONArray returns null for a missing key, so an absent "agencies" array gives an
            // empty list instead of an error.
            JSONArray agenciesList = result.optJSONArray("agencies");

            if (agenciesList != null && agenciesList.length() > 0) {
                for (int i = 0; i < agenciesList.length(); i++) {

                    JSONObject agency = agenciesList.getJSONObject(i);

                    Agency tAgency = new Agency();
                    // id and title are required. A missing one throws JSONException, which makes
                    // the whole parse return false, although agencies already holds the entries
                    // added before it.
                    tAgency.serverId = agency.getLong("id");
                    tAgency.title = agency.getString("title");

                    agencies.add(tAgency);
                }
            }

            // agents
            agents = new ArrayList<>();

            // Agents are handled the same way; an absent "agents" array leaves an empty list.
            JSONArray agentsList = result.optJSONArray("agents");

            if (agentsList != null && agentsList.length() > 0) {
                for (int i = 0; i < agentsList.length(); i++) {

                    JSONObject agent = agentsList.getJSONObject(i);

                    Agent tAgent = new Agent();
                    tAgent.serverId = agent.getLong("id");
                    // Only id is required for an agent. Missing names become empty strings through
                    // optString, and a missing agency_id becomes 0.
                    tAgent.firstName = agent.optString("first_name");
                    tAgent.lastName = agent.optString("last_name");
                    tAgent.agencySid = agent.optLong("agency_id");

                    agents.add(tAgent);
                }
            }

            // Empty or absent arrays still count as success.
            return true;

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.debugAssert(false);

            return false;
        }
    }
}
