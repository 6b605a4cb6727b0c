/*
 * Represents a member account parsed from server JSON and cached in the local users and usersRoles
 * tables. fromJson fills most fields. save writes a subset of them and the role codes in one
 * transaction, keyed by server id. query reads that subset back and joins each user's stored role
 * codes into a comma-separated column. The role helpers answer only from the roles list, so a user
 * without roles has none of them. saveFavoriteProps rewrites the cached favourite listings, also
 * in one transaction.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

public class User2 extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String username;
    public Date lastLogin;
    public boolean isEmailConfirmed;
    public String preferredLocale;
    public String preferredCurrency;
    public Price accountBalance;
    public Date registeredOn;
    public Country country;
    public Date birthDate;
    public long agencyId;
    public String firstName;
    public String lastName;
    public String city;
    public String email;
    public String phone;
    public String avatarUri;
    public Integer totalDevices;
    public boolean isEnabled;
    public Date updatedOn;
    public String registrationSource;
    public Integer currentDeviceId;
    public Date lastUpdated;
    public List<UserRole> roles;
    public List<String> roleNames;
    public ArrayList<String> extraRoleNames;
    public ArrayList<Device> devices;

    /**
     * Throws JSONException when member_id, registered_on or email is missing, since these use get.
     * Optional strings fall back to empty strings, and optional nested objects leave their fields
     * null.
     */
    public static User2 fromJson(JSONObject obj) throws JSONException {
        User2 user = new User2();

        user.serverId = obj.getInt("member_id");
        user.username = obj.optString("username");

        String strLastLogin = obj.optString("last_login");
        // Dates are parsed only when present and non-empty, so a missing one stays null;
        // registered_on is parsed unconditionally.
        if (!StringUtils.isEmpty(strLastLogin)) {
            user.lastLogin = AppUtils.parseDateTime(strLastLogin);
        }

        // email_confirmed is read only when the key exists; otherwise the flag stays false.
        if (obj.has("email_confirmed")) {
            user.isEmailConfirmed = obj.optBoolean("email_confirmed");
        }

        user.preferredLocale = obj.optString("preferred_locale");
        user.preferredCurrency = obj.optString("preferred_currency");

        Price acctPrice = new Price();
        JSONObject priceObj = obj.optJSONObject("account_balance");

        // A Price is attached only when account_balance is an object. A missing balance inside it
        // gives optDouble's NaN.
        if (priceObj != null) {
            acctPrice.amount = priceObj.optDouble("balance");
            acctPrice.currency = priceObj.optString("currency");

            user.accountBalance = acctPrice;
        }

        user.registeredOn = AppUtils.parseDateTime(obj.getString("registered_on"));

        Country country = new Country();
        // priceObj is reused here to hold the country object; a Country is attached only when that
        // object exists.
        priceObj = obj.optJSONObject("country");

        if (priceObj != null) {

            country.serverId = priceObj.optLong("id");
            country.countryName = priceObj.optString("name");
            country.code = priceObj.optString("code");
            user.country = country;
        }

        String strBirthDate = obj.optString("birth_date");
        if (!StringUtils.isEmpty(strBirthDate)) {
            user.birthDate = AppUtils.parseDateTime(strBirthDate);
        }

        user.agencyId = obj.optLong("agency_id");
        user.firstName = obj.optString("first_name");
        user.lastName = obj.optString("last_name");
        user.city = obj.optString("city");
        user.email = obj.getString("email");
        user.phone = obj.optString("phone");
        user.avatarUri = obj.optString("avatar_uri");

        JSONObject statsObj = obj.optJSONObject("stats");
        if (statsObj != null) {
            // totalDevices stays null without a stats object, but becomes 0 when stats lacks
            // total_devices.
            user.totalDevices = statsObj.optInt("total_devices");
        }

        user.isEnabled = obj.optBoolean("is_enabled");

        String strUpdatedOn = obj.optString("updated_on");
        if (!StringUtils.isEmpty(strUpdatedOn)) {
            user.updatedOn = AppUtils.parseDateTime(strUpdatedOn);
        }

        user.registrationSource = obj.optString("registration_source");
        // optInt defaults to 0, so a missing current_device_id gives 0, not null.
        user.currentDeviceId = obj.optInt("current_device_id");

        // roles
        JSONArray rolesArr = obj.optJSONArray("roles");

        // A missing or empty array leaves roles null rather than empty. Codes without a matching
        // role become UserRole.Unknown.
        if (rolesArr != null && rolesArr.length() > 0) {
            ArrayList<UserRole> roles = new ArrayList<UserRole>();

            for (int ri = 0; ri < rolesArr.length(); ri++) {
                // getInt throws JSONException for an element that cannot be read as an int.
                roles.add(UserRole.fromCode(rolesArr.getInt(ri)));
            }

            user.roles = roles;
        }

        JSONArray devicesArr = obj.optJSONArray("devices");

        if (devicesArr != null && devicesArr.length() > 0) {
            ArrayList<Device> devices = new ArrayList<Device>();

            for (int i = 0; i < devicesArr.length(); i++) {
                JSONObject devObj = devicesArr.optJSONObject(i);

                // Entries that are not objects are skipped, so devices can be shorter than the
                // array, or even empty.
                if (devObj == null) {
                    continue;
                }

                Device device = Device.fromJson(devObj);
                devices.add(device);
            }

            user.devices = devices;

        }

        return user;
    }

    /**
     * Returns null for a null db or when no row matches. Otherwise it fills only ids, contact
     * fields, agency, lastUpdated and roles; other fields keep their defaults.
     */
    public static ArrayList<User2> query(SQLiteDatabase db, List<Long> serverIds, List<Integer> localIds, final HashMap<String, String> params) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        ArrayList<User2> results = new ArrayList<>();

        // The correlated subquery joins each user's role codes into one string with GROUP_CONCAT.
        // For example, roles 5 and 7 give "5,7", and a user with no role rows gets NULL.
        String query = "SELECT users.*, " +
                "(SELECT GROUP_CONCAT(roleSid) FROM usersRoles WHERE usersRoles.userSid = users.sId)" +
                " AS roles FROM users " +
                " WHERE 1";

        // WHERE 1 lets each optional filter be appended as an AND clause. No ORDER BY is given, so
        // the database decides the row order.
        query += serverIds != null && serverIds.size() > 0 ? " AND sId IN (" + StringUtils.join(serverIds, ',') + ")" : "";
        query += localIds != null && localIds.size() > 0 ? " AND _id IN (" + StringUtils.join(localIds, ',') + ")" : "";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            if (cursor == null || cursor.getCount() < 1) {
                return null;
            }

            while (cursor.moveToNext()) {
                User2 u = new User2();

                u.localId = cursor.getInt(cursor.getColumnIndex("_id"));
                u.serverId = cursor.getInt(cursor.getColumnIndex("sId"));
                u.agencyId = cursor.getLong(cursor.getColumnIndex("agencySid"));
                u.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                u.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                u.email = cursor.getString(cursor.getColumnIndex("email"));
                u.username = cursor.getString(cursor.getColumnIndex("username"));
                u.phone = cursor.getString(cursor.getColumnIndex("phone1"));
                u.avatarUri = cursor.getString(cursor.getColumnIndex("avatarImageUri"));
                u.city = cursor.getString(cursor.getColumnIndex("city"));
                u.lastUpdated = AppUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("lastUpdated")));

                String strRoles = cursor.getString(cursor.getColumnIndex("roles"));
                // A null or empty roles column leaves u.roles null; "5,7" splits into "5" and "7".
                final List<String> rs = !StringUtils.isEmpty(strRoles) ? Arrays.asList(strRoles.split(",")) : null;

                if (rs != null) {
                    ArrayList<UserRole> userRoles = new ArrayList<>();

                    for (String r : rs) {
                        // Integer.valueOf throws NumberFormatException on a non-numeric piece, and
                        // unknown codes become Unknown.
                        UserRole ur = UserRole.fromCode(Integer.valueOf(r));
                        userRoles.add(ur);
                    }

                    u.roles = userRoles;
                }

                results.add(u);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

    /**
     * Writes the user row and its roles in one transaction. If any statement throws,
     * endTransaction runs without success being marked, so nothing is committed.
     */
    public static void save(SQLiteDatabase db, User2 user) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }
        if (user == null) {
            AppUtils.assertCondition(false);
            return;
        }

        db.beginTransaction();

        try {
            // serverId is bound twice: once to look up the existing local _id, once as sId. A
            // known user keeps its _id and its row is replaced. For a new server id the subselect
            // gives NULL, leaving the id to the database. lastUpdated records the save time.
            db.execSQL("REPLACE INTO users " +
                            "(_id, sId, username, firstName, lastName, email, phone1, " +
                            "avatarImageUri, city, agencySid, lastUpdated) VALUES" +
                            "((SELECT _id FROM users WHERE sId = ?), ?, ?, ?, ?, ?, ?, " +
                            "?, ?, ?, CURRENT_TIMESTAMP)",
                    new Object[]{
                            user.serverId,
                            user.serverId,
                            user.username,
                            user.firstName,
                            user.lastName,
                            user.email,
                            user.phone,
                            user.avatarUri,
                            user.city,
                            user.agencyId
                    });

            // roles

            db.execSQL("DELETE FROM usersRoles WHERE userSid = ?", new Object[]{
                    user.serverId
            });

            // Role rows for this user are deleted first, so the stored roles end up equal to
            // user.roles; a null list leaves no roles stored.
            if (user.roles != null) {
                for (UserRole r : user.roles) {
                    db.execSQL("REPLACE INTO usersRoles (userSid, roleSid) VALUES(?, ?)",
                            new Object[]{
                                    user.serverId,
                                    r.getCode()
                            });
                }
            }

            // Success is marked only after every statement has run, so a partial write is never
            // committed.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rejects a null db or a userServerId below 1. A null or empty props returns before the
     * transaction and leaves the existing favourites in place.
     */
    public static void saveFavoriteProps(SQLiteDatabase db, long userServerId, List<Property> props) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (userServerId < 1) {
            AppUtils.assertCondition(false);
            return;
        }

        if (props == null || props.size() < 1) {
            return;
        }

        db.beginTransaction();

        try {
            // The whole propsFav table is cleared first, so after commit it holds exactly the
            // given list.
            db.execSQL("DELETE FROM propsFav", new Object[]{
            });

            // prop.kind must be non-null, because getCode is called on it. Each row is marked
            // isFavorite 1 and stamped with the current time as both createdOn and updatedOn.
            // elemOrder keeps the caller's order value.
            for (Property prop : props) {
                db.execSQL("REPLACE INTO propsFav " +
                                "(propSid, createdOn, isFavorite, kind, title, address, costFormatted, " +
                                "costIsSqf, costIsNegotiable, updatedOn, elemOrder, primaryImageUri, isVip, hasHdImages) VALUES" +
                                "(?, CURRENT_TIMESTAMP, 1, ?, ?, ?, ?, " +
                                "?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)",
                        new Object[]{
                                prop.serverId,
                                prop.kind.getCode(),
                                prop.title,
                                prop.address,
                                prop.costFormatted,
                                prop.costIsSqf,
                                prop.costIsNegotiable,
                                prop.elemOrder,
                                prop.getPrimaryImageUri(),
                                prop.isVip,
                                prop.hasHdImages,
                        });
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when the user holds Agent, AgentModerator, Moderator or PrivateOwner; Admin and Member
     * alone give false.
     */
    public boolean isAgent() {
        return hasRole(UserRole.Agent) || hasRole(UserRole.AgentModerator) || hasRole(UserRole.Moderator) || hasRole(UserRole.PrivateOwner);
    }

    /**
     * A null roles list gives false, as does a user parsed or loaded without roles.
     */
    public boolean hasRole(UserRole role) {
        return roles != null && roles.contains(role);
    }

    /**
     * roleNames is filled by none of fromJson, query or save, so this answers from whatever a
     * caller put there; null gives false.
     */
    public boolean hasRoleName(String roleName) {
        return roleNames != null && roleNames.contains(roleName);
    }

    public boolean isPhotographer() {
        return hasRole(UserRole.Photograper);
    }
}
