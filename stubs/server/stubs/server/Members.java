/*
 * Part of the stand-in for the app's backend server (see OgledaiServer): members, registration,
 * the signed login (TokenRequest's secret, Session2's token answer), access tokens, the Facebook
 * and Google+ link calls, password reset requests, devices and push opt-out.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.server.OgledaiServer.ApiError;
import static stubs.server.OgledaiServer.Handler;
import static stubs.server.OgledaiServer.Req;
import static stubs.server.OgledaiServer.USERS;
import static stubs.server.OgledaiServer.now;
import static stubs.server.OgledaiServer.obj;
import static stubs.server.OgledaiServer.put;

/**
 * Keeps the backend's members in memory, seeded from the server's "members" JSON, and serves the
 * member paths that routes() hands to OgledaiServer. A login either checks the five-part signed
 * secret or finds the member by a linked Facebook or Google+ account. session() then issues an
 * access and refresh token pair, ties the request's device to the member and answers an
 * HMAC-signed body. tokens and refreshTokens share each Session, and me() resolves the X-At token
 * for the member and device routes. Link calls record unknown social accounts in socialSeen so
 * that a later create_account can attach them.
 */
final class Members {
    // The same three strings as the app's TokenRequest.
    static final String SIGNATURE_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    /**
     * Keys the HMAC-SHA256 that signs the login answer in session(), so the app must hold the same
     * bytes to check the signature.
     */
    static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
    /**
     * Appended to the hex SHA-1 of a password before MD5 in passwordHash, so every stored p2 and
     * every secret part depends on it.
     */
    static final String HASH_SALT = "HASH_SALT_PLACEHOLDER";
    /** Accepted clock difference of the login secret, in seconds. */
    static final int LOGIN_WINDOW = 600;
    /** Access token lifetime in seconds (default 30 days). */
    static final long TOKEN_TTL = Long.getLong("ogledai.tokenTtl", 30L * 24 * 3600);

    /**
     * One login. Both token maps point at the same object, so the member, device guid and expiry
     * (epoch milliseconds) read the same whichever token finds it.
     */
    static final class Session {
        long memberId;
        String access, refresh, guid;
        long expires;
    }

    private final OgledaiServer server;
    private final SecureRandom random = new SecureRandom();
    /** Members as JSON records; "p2" holds p' = MD5(SHA1(password) + HASH_SALT). */
    final Map<Long, JSONObject> byId = new LinkedHashMap<>();
    /**
     * Access token to Session and refresh token to Session. Entries are only removed by a refresh,
     * so an expired access token stays mapped and me() rejects it by its expires time.
     */
    private final Map<String, Session> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    /**
     * Device records of all members in creation order; device() searches them linearly by
     * unique_code or device_token.
     */
    final List<JSONObject> devices = new ArrayList<>();
    /** Social accounts seen by a link call before any member had them: "fb:"/"g:" + token -> account id. */
    private final Map<String, String> socialSeen = new HashMap<>();
    /**
     * requestPassword appends one record per call. An unknown address still gets a record, with
     * member_id 0 and an empty reset_token.
     */
    final List<JSONObject> resetRequests = new ArrayList<>();
    /**
     * add() raises nextMemberId past every stored id, so a seed with ids 1 and 7 makes the next
     * registration 8.
     */
    private long nextMemberId = 1, nextDeviceId = 1;

    /**
     * Each seed record is copied through its JSON text, so the seed itself stays unchanged. A
     * missing username falls back to the email, and the plain password is replaced by its p2 hash
     * before the member is stored. A seed member without "password" makes getString throw
     * JSONException.
     */
    Members(OgledaiServer server) throws JSONException {
        this.server = server;
        JSONArray seed = server.seed.getJSONArray("members");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject m = new JSONObject(seed.getJSONObject(i).toString());
            put(m, "username", m.optString("username", m.optString("email")));
            put(m, "p2", passwordHash(m.getString("password")));
            m.remove("password");
            add(m);
        }
    }

    /**
     * Both link_member paths share link(); kind "fb" or "g" also chooses which token field
     * bySocial matches.
     */
    void routes(Map<String, Handler> r) {
        r.put("/members/token_request", this::tokenRequest);
        r.put("/members/refresh_token_request", this::refreshTokenRequest);
        r.put("/members/create_account", this::createAccount);
        r.put("/members/request_password", this::requestPassword);
        r.put("/fbop/link_member", req -> link(req, "fb"));
        r.put("/gplusop/link_member", req -> link(req, "g"));
        r.put("/members/get_account_summary", req -> summary(me(req), req));
        r.put("/members/get_member_info", this::memberInfo);
        r.put("/members/get_devices", this::getDevices);
        r.put("/members/get_device", this::getDevice);
        r.put("/mobile_android_gcm/register_device", req -> pushDevice(req, false));
        r.put("/members/push_android_opt_out", req -> pushDevice(req, true));
    }

    /**
     * Keyed by the record's "id", which is 0 when absent through optLong; a later record with the
     * same id replaces the earlier one.
     */
    private void add(JSONObject m) {
        byId.put(m.optLong("id"), m);
        nextMemberId = Math.max(nextMemberId, m.optLong("id") + 1);
    }

    // ---- tokens ----

    /** The member of the request's X-At token; 401 code 10 when missing, unknown or expired. */
    JSONObject me(Req r) throws ApiError {
        Session s = r.token() == null ? null : tokens.get(r.token());
        // Expiry is compared in epoch milliseconds. With the default TOKEN_TTL a session lasts 30
        // × 24 × 3600 × 1000 = 2,592,000,000 ms after login.
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new ApiError(401, USERS, 10, r.token() == null ? "Access token missing" : "Access token unknown or expired");
        }
        return byId.get(s.memberId);
    }

    /** The member of a valid token, or null (public endpoints ignore a bad token). */
    JSONObject meOrNull(Req r) {
        try {
            return me(r);
        } catch (ApiError e) {
            return null;
        }
    }

    /**
     * Every missing field is collected into one invalid-request error before it is thrown, and a
     * stamp of 0 or less counts as missing. A secret takes precedence over social ids. Without a
     * secret, Facebook is chosen when both account ids are sent.
     */
    private Object tokenRequest(Req r) throws Exception {
        ApiError errors = ApiError.invalid();
        String guid = r.str("device_guid");
        long stamp = r.num("client_database_timestamp", 0);
        if (guid == null) {
            errors.field("device_guid", "Required");
        }
        if (stamp <= 0) {
            errors.field("client_database_timestamp", "Required");
        }
        String secret = r.str("secret");
        if (secret == null && r.str("fb_account_id") == null && r.str("gplus_account_id") == null) {
            errors.field("secret", "Required");
        }
        errors.throwIfAny();
        JSONObject m;
        if (secret != null) {
            m = checkSecret(secret);
            // A social account tried before this password login gets linked to the member.
            if (r.str("fb_account_id") != null) {
                put(m, "fb_account_id", r.str("fb_account_id"));
            }
            if (r.str("gplus_account_id") != null) {
                put(m, "gplus_account_id", r.str("gplus_account_id"));
            }
        } else {
            // Reaching here means there is no secret but at least one social account id (the check
            // above ensures it), so "g" means only gplus_account_id was sent.
            String kind = r.str("fb_account_id") != null ? "fb" : "g";
            String token = r.str(kind.equals("fb") ? "fb_access_token" : "gplus_access_token");
            if (token == null) {
                throw ApiError.invalid().field(kind.equals("fb") ? "fb_access_token" : "gplus_access_token", "Required");
            }
            // bySocial may also store this account id on the member who registered with the token.
            m = bySocial(kind, r.str(kind.equals("fb") ? "fb_account_id" : "gplus_account_id"), token);
            if (m == null) {
                throw new ApiError(401, USERS, 2, "No member is linked to this account");
            }
        }
        return session(m, guid, stamp, r);
    }

    /**
     * secret = Base64(SHA1(ts) + SHA1(u + SHA1(u + SIG)) + SHA1(SHA1(p' + SIG) + p') + SHA1(u + p' + SIG)
     * + SHA1(p' + SIG + u)), each a 40-char hex string.
     */
    private JSONObject checkSecret(String secret) throws ApiError {
        // One error is reused for a bad encoding, a wrong length, an unknown user and a wrong
        // password, so these cases answer alike. Only a clock outside the window gets its own
        // message.
        ApiError wrong = new ApiError(401, USERS, 2, "Wrong e-mail or password");
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(secret.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw wrong;
        }
        // Five 40-character hex SHA-1 strings make exactly 200 characters; any other length cannot
        // match.
        if (plain.length() != 200) {
            throw wrong;
        }
        String[] part = new String[5];
        for (int i = 0; i < 5; i++) {
            part[i] = plain.substring(i * 40, i * 40 + 40);
        }
        JSONObject m = null;
        // Part 1 depends only on the username, so it identifies the member. The loop goes over all
        // members, and a later match replaces an earlier one.
        for (JSONObject c : byId.values()) {
            String u = c.optString("username");
            if (sha1(u + sha1(u + SIGNATURE_SALT)).equals(part[1])) {
                m = c;
            }
        }
        if (m == null) {
            throw wrong;
        }
        String u = m.optString("username"), p = m.optString("p2");
        // Parts 2 to 4 are built from p2, the stored MD5(SHA1(password) + HASH_SALT), so the
        // client proves it knows the password without sending it.
        if (!part[2].equals(sha1(sha1(p + SIGNATURE_SALT) + p)) || !part[3].equals(sha1(u + p + SIGNATURE_SALT))
                || !part[4].equals(sha1(p + SIGNATURE_SALT + u))) {
            throw wrong;
        }
        long nowSec = System.currentTimeMillis() / 1000;
        // Part 0 is the SHA-1 of the client's Unix time in seconds as decimal text. Every second
        // from now − 600 to now + 600 is tried, which is at most 1,201 hashes.
        for (long t = nowSec - LOGIN_WINDOW; t <= nowSec + LOGIN_WINDOW; t++) {
            if (sha1(Long.toString(t)).equals(part[0])) {
                return m;
            }
        }
        throw new ApiError(401, USERS, 2, "Login signature too old; check the device clock");
    }

    /** Starts a session; answers {"data":"B64(HMAC_SHA256(body)).B64(body)"}. */
    private Object session(JSONObject m, String guid, long stamp, Req r) throws Exception {
        // Each login or refresh makes a fresh token pair, and earlier sessions of the same member
        // stay valid.
        Session s = new Session();
        s.memberId = m.optLong("id");
        s.access = randomToken();
        s.refresh = randomToken();
        s.guid = guid;
        s.expires = System.currentTimeMillis() + TOKEN_TTL * 1000;
        tokens.put(s.access, s);
        refreshTokens.put(s.refresh, s);
        put(m, "last_login", now());
        // Finds or creates the device by guid, then assigns it to this member, even if it carried
        // another member's id, and records the client's database stamp.
        JSONObject device = device(guid, null);
        put(device, "member_id", s.memberId);
        put(device, "client_database_timestamp", stamp);
        // Only the first login on a device names it, from the User-Agent text in parentheses (see
        // deviceName).
        if (device.optString("friendly_name").isEmpty()) {
            put(device, "friendly_name", deviceName(r.header("User-Agent")));
        }
        // The answer carries an int. A stamp in 1..Integer.MAX_VALUE is kept; otherwise the
        // server's current Unix seconds are sent, for example when refreshTokenRequest passes
        // num's default of 0.
        int dbStamp = stamp > 0 && stamp <= Integer.MAX_VALUE ? (int) stamp : (int) (System.currentTimeMillis() / 1000);
        byte[] body = obj("access_token", s.access, "refresh_token", s.refresh, "client_database_timestamp", dbStamp,
                "member_id", s.memberId, "username", m.optString("username")).toString().getBytes(StandardCharsets.UTF_8);
        // The MAC covers these exact body bytes, so the client has to check it against the
        // Base64-decoded second half.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ENCRYPTION_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        Base64.Encoder b64 = Base64.getEncoder();
        // Standard Base64 has no '.', so splitting the answer at its only dot separates the
        // signature from the body.
        return obj("data", b64.encodeToString(mac.doFinal(body)) + "." + b64.encodeToString(body));
    }

    /**
     * Fields are only checked for presence here, unlike in tokenRequest. The refresh token is
     * single-use: removing it and the old access token ends the old session before session()
     * starts a new one for the same member.
     */
    private Object refreshTokenRequest(Req r) throws Exception {
        ApiError errors = ApiError.invalid();
        for (String key : new String[]{"refresh_token", "device_guid", "client_database_timestamp"}) {
            if (r.str(key) == null) {
                errors.field(key, "Required");
            }
        }
        errors.throwIfAny();
        Session old = refreshTokens.remove(r.str("refresh_token"));
        if (old == null) {
            throw new ApiError(401, USERS, 10, "Refresh token unknown");
        }
        tokens.remove(old.access);
        return session(byId.get(old.memberId), r.str("device_guid"), r.num("client_database_timestamp", 0), r);
    }

    // ---- registration, password reset, social links ----

    private Object createAccount(Req r) throws ApiError {
        // All four fields are validated together. The password length counts chars, so "abcde" (5)
        // fails.
        ApiError errors = ApiError.invalid();
        String email = r.str("email"), password = r.str("password");
        if (email == null || !validEmail(email)) {
            errors.field("email", "A valid e-mail address is required");
        }
        if (password == null || password.length() < 6) {
            errors.field("password", "At least 6 characters");
        }
        for (String key : new String[]{"first_name", "last_name"}) {
            if (r.str(key) == null || r.str(key).trim().isEmpty()) {
                errors.field(key, "Required");
            }
        }
        errors.throwIfAny();
        email = email.trim();
        if (byLogin(email) != null) {
            throw new ApiError(409, USERS, 3, "E-mail already taken").field("email", "This e-mail is already registered");
        }
        String fbToken = r.str("fb_access_token"), gToken = r.str("gplus_access_token");
        // Uses nextMemberId without incrementing it; add() then raises it past this id. Every
        // registration gets role 5 and is enabled and confirmed. The source prefers facebook over
        // gplus over email.
        JSONObject m = obj("id", nextMemberId, "email", email, "username", email, "p2", passwordHash(password),
                "first_name", r.str("first_name").trim(), "last_name", r.str("last_name").trim(),
                "roles", new JSONArray().put(5), "registered_on", now(), "is_enabled", true, "email_confirmed", true,
                "registration_source", fbToken != null ? "facebook" : gToken != null ? "gplus" : "email");
        if (fbToken != null) {
            put(m, "fb_token", fbToken);
            // The account id comes from the request, or else from a link_member call that saw this
            // token with no member; when neither has one, the lookup gives null.
            String account = r.str("fb_account_id") != null ? r.str("fb_account_id") : socialSeen.get("fb:" + fbToken);
            put(m, "fb_account_id", account);
        }
        if (gToken != null) {
            put(m, "g_token", gToken);
            // The Google+ account id comes only from socialSeen.
            put(m, "gplus_account_id", socialSeen.get("g:" + gToken));
        }
        add(m);
        return obj("member_id", m.optLong("id"), "created_on", m.optString("registered_on"), "email", email,
                "username", email, "is_enabled", true, "email_confirmed", true);
    }

    private Object requestPassword(Req r) throws ApiError {
        // This method sends nothing; the reset token is only kept in resetRequests.
        String email = r.str("email");
        if (email == null || !validEmail(email)) {
            throw ApiError.invalid().field("email", "A valid e-mail address is required");
        }
        JSONObject m = byLogin(email.trim());
        // Answers the same whether or not the address is known, so it tells nothing about members.
        resetRequests.add(obj("email", email.trim(), "member_id", m == null ? 0 : m.optLong("id"),
                "reset_token", m == null ? "" : randomToken(), "requested_on", now()));
        return obj("result", true);
    }

    /** /fbop/link_member and /gplusop/link_member: which member has this social account. */
    private Object link(Req r, String kind) throws ApiError {
        // account_id is optional. Without it, only a member whose registration stored this token
        // can be found.
        String token = r.str("access_token"), account = r.str("account_id");
        if (token == null) {
            throw ApiError.invalid().field("access_token", "Required");
        }
        JSONObject m = bySocial(kind, account, token);
        if (m == null) {
            if (account != null) {
                // Remembers the account under its token (for example "fb:abc" → "123") so that a
                // createAccount sending this token can attach it.
                socialSeen.put(kind + ":" + token, account);
            }
            throw new ApiError(404, USERS, 12, "No member is linked to this account");
        }
        // expires_in 3600 is a fixed number in the answer and is not tied to any Session.
        return obj("linked", true, "status", "linked", "email", m.optString("email"),
                "member", obj("member_id", m.optLong("id"), "username", m.optString("username")),
                "user_info", obj("email", m.optString("email"), "username", m.optString("username"),
                        "first_name", m.optString("first_name"), "last_name", m.optString("last_name"), "link", ""),
                "access_token", obj("expires_in", 3600));
    }

    /**
     * The member with this social account id; else the member whose registration sent this social
     * token (the account id then gets linked to it).
     */
    private JSONObject bySocial(String kind, String account, String token) {
        // The first pass matches the stored account id. The second pass matches the registration
        // token field ("fb_token" or "g_token", built as kind + "_token"); on a hit it also stores
        // the account id, so the first pass finds it next time. A null account matches nothing in
        // the first pass.
        String idKey = kind.equals("fb") ? "fb_account_id" : "gplus_account_id";
        for (JSONObject m : byId.values()) {
            if (account != null && account.equals(m.optString(idKey))) {
                return m;
            }
        }
        for (JSONObject m : byId.values()) {
            if (token != null && token.equals(m.optString(kind + "_token"))) {
                if (account != null) {
                    put(m, idKey, account);
                }
                return m;
            }
        }
        return null;
    }

    /**
     * Returns the first member in insertion order whose email or username equals the login,
     * ignoring case, or null.
     */
    private JSONObject byLogin(String login) {
        for (JSONObject m : byId.values()) {
            if (m.optString("email").equalsIgnoreCase(login) || m.optString("username").equalsIgnoreCase(login)) {
                return m;
            }
        }
        return null;
    }

    // ---- member data ----

    /** The account summary, in the shape User2.fromJson reads. */
    private Object summary(JSONObject m, Req r) throws JSONException {
        // The route calls me(req) first, and me throws on a bad token, so s below always has a
        // session here.
        long id = m.optLong("id");
        JSONArray devs = new JSONArray();
        int current = 0;
        Session s = tokens.get(r.token());
        for (JSONObject d : devices) {
            if (d.optLong("member_id") == id) {
                devs.put(deviceJson(d));
                // The device whose unique_code equals the session's guid gives current_device_id,
                // which stays 0 when none matches.
                if (d.optString("unique_code").equals(s.guid)) {
                    current = d.optInt("id");
                }
            }
        }
        // "country" is left out of the answer when the member's country_id matches no seeded
        // country.
        JSONObject country = OgledaiServer.byId(server.seed.optJSONArray("countries"), m.optLong("country_id"));
        JSONObject currency = server.props.defaultCurrency();
        // Fields missing from the record get defaults: locale bg_BG, the default currency code,
        // balance 0, and updated_on falling back to registered_on.
        JSONObject out = obj("member_id", id, "username", m.optString("username"), "email", m.optString("email"),
                "registered_on", m.optString("registered_on"), "last_login", m.optString("last_login"),
                "email_confirmed", m.optBoolean("email_confirmed", true), "is_enabled", m.optBoolean("is_enabled", true),
                "preferred_locale", m.optString("preferred_locale", "bg_BG"),
                "preferred_currency", m.optString("preferred_currency", currency.optString("code")),
                "account_balance", obj("balance", m.optDouble("balance", 0), "currency", currency.optString("code")),
                "agency_id", m.optLong("agency_id"), "first_name", m.optString("first_name"),
                "last_name", m.optString("last_name"), "city", m.optString("city"), "phone", m.optString("phone"),
                "avatar_uri", m.optString("avatar_uri"), "stats", obj("total_devices", devs.length()),
                "updated_on", m.optString("updated_on", m.optString("registered_on")),
                "registration_source", m.optString("registration_source", "email"), "current_device_id", current,
                "roles", m.optJSONArray("roles"), "devices", devs);
        if (country != null) {
            put(out, "country", obj("id", country.optLong("id"), "name", country.optString("title"), "code", country.optString("code")));
        }
        return out;
    }

    /**
     * Needs no token. A member_id below 1 (missing or 0) is invalid, and an unknown id gets 404.
     */
    private Object memberInfo(Req r) throws ApiError {
        long id = r.num("member_id", 0);
        if (id < 1) {
            throw ApiError.invalid().field("member_id", "Required");
        }
        JSONObject m = byId.get(id);
        if (m == null) {
            throw new ApiError(404, USERS, 404, "Unknown member " + id);
        }
        return obj("member_id", id, "username", m.optString("username"), "name", name(m), "avatar", m.optString("avatar_uri"));
    }

    /**
     * Joins first and last name with a space and trims, so a missing last name leaves just the
     * first.
     */
    static String name(JSONObject m) {
        return (m.optString("first_name") + " " + m.optString("last_name")).trim();
    }

    // ---- devices ----

    private Object getDevices(Req r) throws ApiError {
        // Lists only the caller's own devices, in creation order.
        long id = me(r).optLong("id");
        JSONArray out = new JSONArray();
        for (JSONObject d : devices) {
            if (d.optLong("member_id") == id) {
                out.put(deviceJson(d));
            }
        }
        return out;
    }

    /**
     * Both the caller's member id and the guid must match, so another member's device gives 404.
     */
    private Object getDevice(Req r) throws ApiError {
        long id = me(r).optLong("id");
        String guid = r.str("guid");
        if (guid == null) {
            throw ApiError.invalid().field("guid", "Required");
        }
        for (JSONObject d : devices) {
            if (d.optLong("member_id") == id && guid.equals(d.optString("unique_code"))) {
                return deviceJson(d);
            }
        }
        throw new ApiError(404, USERS, 404, "Unknown device " + guid);
    }

    /** register_device and push_android_opt_out: keep the push token and the opt-out of a device. */
    private Object pushDevice(Req r, boolean optOutCall) throws ApiError {
        // Works with or without a valid token. The device is matched by device_udid when one is
        // sent, otherwise by push token, and it is created if new.
        ApiError errors = ApiError.invalid();
        for (String key : new String[]{"bundle_name", "device_token"}) {
            if (r.str(key) == null) {
                errors.field(key, "Required");
            }
        }
        errors.throwIfAny();
        boolean sandbox = r.flag("is_sandbox", false);
        // opt_out is read and stored only on the opt-out call; register_device leaves a stored
        // opt_out as it was.
        boolean optOut = optOutCall ? r.flag("opt_out", false) : false;
        String udid = r.str("device_udid");
        JSONObject d = udid != null ? device(udid, r.str("device_token")) : device(null, r.str("device_token"));
        // Only the fields sent are overwritten, so a later call with fewer fields keeps the older
        // values.
        for (String key : new String[]{"bundle_name", "device_token", "other_identifier", "extra_data", "user_data", "locale"}) {
            if (r.str(key) != null) {
                put(d, key, r.str(key));
            }
        }
        put(d, "is_sandbox", sandbox);
        if (optOutCall) {
            put(d, "opt_out", optOut);
        }
        // A valid token claims the device for that member; without one, the device keeps any
        // earlier member_id.
        JSONObject m = meOrNull(r);
        if (m != null) {
            put(d, "member_id", m.optLong("id"));
        }
        return obj("success", true);
    }

    /** The device with this unique code (or, lacking one, this push token); made when new. */
    private JSONObject device(String guid, String pushToken) {
        for (JSONObject d : devices) {
            // With a guid, the search matches unique_code; without one, it matches device_token.
            if (guid != null ? guid.equals(d.optString("unique_code")) : pushToken.equals(d.optString("device_token"))) {
                return d;
            }
        }
        // A device made without a guid gets unique_code "push-" + token, for example "push-abc".
        // Ids count up from 1.
        JSONObject d = obj("id", nextDeviceId++, "unique_code", guid != null ? guid : "push-" + pushToken,
                "created_on", now(), "is_enabled", true);
        devices.add(d);
        return d;
    }

    private static JSONObject deviceJson(JSONObject d) {
        // Renames id to device_id and keeps only these fields, so member_id, the push token and
        // opt_out are not sent.
        return obj("device_id", d.optLong("id"), "unique_code", d.optString("unique_code"),
                "friendly_name", d.optString("friendly_name"), "is_enabled", d.optBoolean("is_enabled"),
                "created_on", d.optString("created_on"), "client_database_timestamp", d.optLong("client_database_timestamp"));
    }

    /** "Ogledai/1.0 ( Maker/Model; Android 14, locale: bg_BG )" -> "Maker/Model". */
    private static String deviceName(String userAgent) {
        // Returns "" when there is no '('. Otherwise it takes the text after the first '(' up to
        // the first ';', removes any ')' and trims, so "X ( Pixel 8 )" gives "Pixel 8".
        if (userAgent == null || userAgent.indexOf('(') < 0) {
            return "";
        }
        String s = userAgent.substring(userAgent.indexOf('(') + 1);
        return (s.indexOf(';') >= 0 ? s.substring(0, s.indexOf(';')) : s).replace(")", "").trim();
    }

    // ---- hashing ----

    static String passwordHash(String password) {
        // MD5 over the 40-character lowercase hex SHA-1 plus HASH_SALT, giving 32 lowercase hex
        // characters.
        return hex("MD5", sha1(password) + HASH_SALT);
    }

    static String sha1(String s) {
        return hex("SHA-1", s);
    }

    private static String hex(String algorithm, String s) {
        // Digests the UTF-8 bytes into two lowercase hex digits per byte. Every Java platform must
        // provide MD5 and SHA-1, so the catch is not reached for them.
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken() {
        // 24 random bytes in URL-safe Base64 without padding make exactly 32 characters.
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static boolean validEmail(String s) {
        return s.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }
}
