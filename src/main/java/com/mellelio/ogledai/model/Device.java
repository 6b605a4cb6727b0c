/*
 * Holds a registered device as the server describes it and builds one from JSON. fromJson requires
 * device_id and unique_code and treats the other keys as optional.
 */
package com.mellelio.ogledai.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.utils.AppUtils;

public class Device extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String uniqueCode;
    public String friendlyName;
    public boolean enabled;
    public Date createdOn;
    public Integer clientDatabaseTimestamp;

    public static Device fromJson(JSONObject json) throws JSONException {

        Device device = new Device();

        device.serverId = json.getInt("device_id");
        device.uniqueCode = json.getString("unique_code");
        device.friendlyName = json.optString("friendly_name");
        device.enabled = json.optBoolean("is_enabled");

        // A missing created_on comes back as an empty string, which leaves createdOn null instead
        // of being parsed.
        String s = json.optString("created_on");

        if (s != null && !s.equals("")) {
            device.createdOn = AppUtils.parseDateTime(s);
        }

        // optInt gives 0 when the key is absent, so this field is never null after fromJson.
        device.clientDatabaseTimestamp = json.optInt("client_database_timestamp");

        return device;
    }
}
