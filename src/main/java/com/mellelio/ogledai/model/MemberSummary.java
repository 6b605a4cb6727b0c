/*
 * Builds a short member record from one server JSON object.
 */
package com.mellelio.ogledai.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSummary extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String username;
    public String name;
    public String avatarUri;

    /**
     * member_id and username must be present or a JSONException is thrown; a missing name or
     * avatar becomes an empty string through optString.
     */
    public static MemberSummary fromJson(JSONObject obj) throws JSONException {
        MemberSummary member = new MemberSummary();

        member.serverId = obj.getLong("member_id");
        member.username = obj.getString("username");
        member.name = obj.optString("name");
        member.avatarUri = obj.optString("avatar");

        return member;
    }
}
