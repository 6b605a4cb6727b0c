/*
 * Stand-in for Twitter, a sign-in service that can't be had: the OAuth 1.0a endpoints of the app's
 * Twitter sign-in (/oauth/request_token, /oauth/authorize, /oauth/access_token) and the two REST
 * calls its sharing makes (/1.1/statuses/update.json, /1.1/account/verify_credentials.json), on the
 * address of OgledaiServer. It checks each request's HMAC-SHA1 signature against the one consumer
 * pair below (the app's, as in AppConstants.TWITTER_CONSUMER_KEY/SECRET) and the token's secret,
 * approves the authorize page at once for its one user, and keeps the posted statuses in memory
 * (getStatuses()).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterStandIn {
    public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    public static final long USER_ID = 1001;
    public static final String USER_NAME = "Stand-in Tweeter";
    public static final String SCREEN_NAME = "standin";

    /** request token -> {secret, callback, verifier once approved}; access token -> secret. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final List<String> statuses = new ArrayList<>();

    TwitterStandIn(HttpServer http) {
        http.createContext("/oauth/", this::serve);
        http.createContext("/1.1/", this::serve);
    }

    /** The texts of the posted statuses, oldest first. */
    public synchronized List<String> getStatuses() {
        return new ArrayList<>(statuses);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> oauth = new HashMap<>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            for (String part : auth.substring(6).split(",")) {
                String[] kv = part.trim().split("=", 2);
                oauth.put(dec(kv[0]), kv.length < 2 ? "" : dec(kv[1].replace("\"", "")));
            }
        }
        String token = oauth.get("oauth_token");
        try {
            if (path.equals("/oauth/authorize")) {
                String[] request = requestTokens.get(params.get("oauth_token"));
                if (request == null) {
                    answer(ex, 404, "text/html", "<html><body>Unknown request token</body></html>");
                    return;
                }
                // The stand-in's user is signed in and approves the app at once.
                request[2] = UUID.randomUUID().toString();
                ex.getResponseHeaders().set("Location", request[1] + (request[1].contains("?") ? "&" : "?")
                        + "oauth_token=" + enc(params.get("oauth_token")) + "&oauth_verifier=" + request[2]);
                answer(ex, 302, "text/html", "");
                return;
            }
            String tokenSecret = path.equals("/oauth/request_token") ? ""
                    : path.equals("/oauth/access_token") ? secretOf(requestTokens.get(token)) : accessTokens.get(token);
            // Only the signature is checked: oauth_timestamp and oauth_nonce are never looked at,
            // so a stale or repeated request still passes, whereas Twitter refuses a request whose
            // timestamp is too far from its own clock.
            if (tokenSecret == null || !signatureValid(ex, params, oauth, tokenSecret)) {
                answer(ex, 401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
                return;
            }
            if (path.equals("/oauth/request_token") && oauth.get("oauth_callback") != null) {
                String newToken = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
                requestTokens.put(newToken, new String[]{secret, oauth.get("oauth_callback"), null});
                answer(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + newToken
                        + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/access_token") && oauth.get("oauth_verifier") != null
                    && oauth.get("oauth_verifier").equals(requestTokens.get(token)[2])) {
                requestTokens.remove(token);
                String newToken = USER_ID + "-" + UUID.randomUUID(), secret = UUID.randomUUID().toString();
                accessTokens.put(newToken, secret);
                answer(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + newToken
                        + "&oauth_token_secret=" + secret + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
            } else if (path.equals("/1.1/account/verify_credentials.json")) {
                answer(ex, 200, "application/json", user().toString());
            } else if (path.equals("/1.1/statuses/update.json") && params.get("status") != null) {
                // Any text is stored, with no length limit and no duplicate check; Twitter rejects
                // a status over its character limit or one identical to the user's previous
                // status.
                statuses.add(params.get("status"));
                // Status ids are just the count of posted statuses, not Twitter's large time-based
                // ids: the second status posted gets id 2 and id_str "2".
                JSONObject status = new JSONObject().put("id", statuses.size()).put("id_str", "" + statuses.size())
                        .put("text", params.get("status")).put("created_at", date()).put("source", "web")
                        .put("user", user());
                answer(ex, 200, "application/json", status.toString());
            } else {
                answer(ex, 400, "application/json", "{\"errors\":[{\"code\":44,\"message\":\"Bad request " + path + "\"}]}");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String secretOf(String[] requestToken) {
        return requestToken == null ? null : requestToken[0];
    }

    private JSONObject user() throws JSONException {
        // created_at is the time of this call rather than the fixed account creation date Twitter
        // returns, and the user object carries only these few fields.
        return new JSONObject().put("id", USER_ID).put("id_str", "" + USER_ID).put("name", USER_NAME)
                .put("screen_name", SCREEN_NAME).put("created_at", date()).put("statuses_count", statuses.size());
    }

    /** OAuth 1.0a: HMAC-SHA1 over method, URL and the sorted, encoded params, keyed by both secrets. */
    private static boolean signatureValid(HttpExchange ex, Map<String, String> params, Map<String, String> oauth,
                                          String tokenSecret) {
        if (!CONSUMER_KEY.equals(oauth.get("oauth_consumer_key")) || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            return false;
        }
        TreeSet<String> pairs = new TreeSet<>();
        Map<String, String> all = new HashMap<>(params);
        all.putAll(oauth);
        all.remove("oauth_signature");
        all.remove("realm");
        for (Map.Entry<String, String> e : all.entrySet()) {
            pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host").toLowerCase(Locale.US).replaceAll(":80$", "")
                + ex.getRequestURI().getPath();
        String base = ex.getRequestMethod().toUpperCase(Locale.US) + "&" + enc(url) + "&" + enc(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((enc(CONSUMER_SECRET) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(oauth.get("oauth_signature"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String date() {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static void decode(String query, Map<String, String> into) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(dec(kv[0]), kv.length < 2 ? "" : dec(kv[1]));
            }
        }
    }

    /** RFC 3986 percent-encoding, as OAuth signs. */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
