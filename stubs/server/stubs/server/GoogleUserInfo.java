/*
 * Stand-in for Google's OAuth2 userinfo endpoint (www.googleapis.com/oauth2/v1/userinfo), which
 * the app's Google+ sign-in and sharing ask for the signed-in profile and which can't be had here.
 * OgledaiServer serves it at /oauth2/v1/userinfo?access_token=...: it reads the tokens that the
 * Google sign-in stand-in (stubs/android GoogleAuthUtil) makes, "gplus." + the account name in
 * URL-safe Base64, and answers that account's profile; any other token gets HTTP 401.
 */
package stubs.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import static stubs.server.OgledaiServer.API;
import static stubs.server.OgledaiServer.ApiError;
import static stubs.server.OgledaiServer.Handler;
import static stubs.server.OgledaiServer.Req;
import static stubs.server.OgledaiServer.obj;

final class GoogleUserInfo {
    private static final String TOKEN_PREFIX = "gplus.";

    void routes(Map<String, Handler> r) {
        r.put("/oauth2/v1/userinfo", this::userInfo);
    }

    /** id (numeric, fixed per account), email, name, given_name, family_name. */
    private Object userInfo(Req r) throws Exception {
        String token = r.str("access_token");
        String account = null;
        if (token != null && token.startsWith(TOKEN_PREFIX)) {
            try {
                account = new String(Base64.getUrlDecoder().decode(token.substring(TOKEN_PREFIX.length())),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (account == null || account.isEmpty()) {
            throw new ApiError(401, API, 401, "Invalid Credentials");
        }
        // "local.user@example.com" -> Local User
        String[] names = account.split("@")[0].split("[._]", 2);
        String given = capital(names[0]), family = names.length > 1 ? capital(names[1]) : "";
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(account.getBytes(StandardCharsets.UTF_8));
        String id = new BigInteger(1, sha).toString().substring(0, 21);
        return obj("id", id, "email", account, "verified_email", true, "name", (given + " " + family).trim(),
                "given_name", given, "family_name", family);
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }
}
