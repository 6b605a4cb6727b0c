/*
 * Builds an AccountSummary from JSON by letting User2.fromJson parse and check it, then copying
 * the parsed fields one by one onto a new AccountSummary, since the parent's factory returns a
 * plain User2.
 */
package com.mellelio.ogledai.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in member's own account, as /members/get_account_summary sends it: the same fields
 * as User2, read the same way.
 */
public class AccountSummary extends User2 {
    private static final long serialVersionUID = 1L;

    /**
     * Same rules as User2.fromJson: member_id, registered_on and email are required.
     */
    public static AccountSummary fromJson(JSONObject obj) throws JSONException {
        // A missing required field makes User2.fromJson throw JSONException, which propagates
        // before any AccountSummary is created.
        User2 u = User2.fromJson(obj);
        AccountSummary s = new AccountSummary();

        // A field added to User2 must also be copied here, or it keeps its default value on the
        // summary.
        s.localId = u.localId;
        s.serverId = u.serverId;
        s.extraValue = u.extraValue;
        s.username = u.username;
        s.lastLogin = u.lastLogin;
        s.isEmailConfirmed = u.isEmailConfirmed;
        s.preferredLocale = u.preferredLocale;
        s.preferredCurrency = u.preferredCurrency;
        s.accountBalance = u.accountBalance;
        s.registeredOn = u.registeredOn;
        s.country = u.country;
        s.birthDate = u.birthDate;
        s.agencyId = u.agencyId;
        s.firstName = u.firstName;
        s.lastName = u.lastName;
        s.city = u.city;
        s.email = u.email;
        s.phone = u.phone;
        s.avatarUri = u.avatarUri;
        s.totalDevices = u.totalDevices;
        s.isEnabled = u.isEnabled;
        s.updatedOn = u.updatedOn;
        s.registrationSource = u.registrationSource;
        s.currentDeviceId = u.currentDeviceId;
        s.lastUpdated = u.lastUpdated;
        // Object fields such as these are assigned by reference, so the summary shares them with
        // the parsed User2.
        s.roles = u.roles;
        s.roleNames = u.roleNames;
        s.extraRoleNames = u.extraRoleNames;
        s.devices = u.devices;

        return s;
    }
}
