/*
 * Stand-in for the app's backend server, which can't be had: one JDK HttpServer serving every API
 * path the app calls, the listing media and the static pages at the root of one address. It keeps
 * members, tokens, devices, listings, media, favourites and feedback in memory; each start loads a
 * fresh copy of stubs/server/seed.json (or the file named by -Dogledai.seed). Test class path only.
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OgledaiServer {
    static final String API = "com.project.api", USERS = "com.project.users", PROPS = "com.project.props";

    /** A handler answers a JSONObject/JSONArray (sent as JSON) or a Raw body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    final String base;
    final JSONObject seed;
    final Members members;
    final Props props;
    public final TwitterStandIn twitter;

    private OgledaiServer(int port) throws IOException {
        String file = System.getProperty("ogledai.seed", "stubs/server/seed.json");
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            members = new Members(this);
            props = new Props(this);
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + file, e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + getAddress();
        members.routes(routes);
        props.routes(routes);
        new Places(this).routes(routes);
        routes.put("/page/mobile/", this::page);
        new GoogleUserInfo().routes(routes);
        twitter = new TwitterStandIn(http);
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "ogledai-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static OgledaiServer start(int port) throws IOException {
        return new OgledaiServer(port);
    }

    /** "127.0.0.1:PORT" */
    public String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** The devices the server keeps, as stored (push token, bundle name, member ...), for tests. */
    public synchronized JSONArray getDevices() {
        return new JSONArray(members.devices);
    }

    /** The app feedback the server keeps (message, e-mail, name ...), for tests. */
    public synchronized JSONArray getAppFeedback() {
        return new JSONArray(props.appFeedback);
    }

    /** The listings a member keeps as favourites, for tests. */
    public synchronized Set<Long> getFavourites(long memberId) {
        return new LinkedHashSet<>(props.favourites.getOrDefault(memberId, new LinkedHashSet<Long>()));
    }

    /** The information requests sent about listings (prop_id, name, email, message ...), for tests. */
    public synchronized JSONArray getPropFeedback() {
        return new JSONArray(props.propFeedback);
    }

    /** The password reset requests received (email, member_id, reset_token, requested_on), for tests. */
    public synchronized JSONArray getPasswordResets() {
        return new JSONArray(members.resetRequests);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        OgledaiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://" + server.getAddress());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            String path = r.path;
            Handler h = routes.get(path);
            if (h == null) {
                // "/prop/get_prop/5", "/media/7-big.jpg", "/page/mobile/about", "/offer/3"
                h = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (h == null) {
                throw new ApiError(404, API, 404, "Unknown path " + path);
            }
            Object res;
            synchronized (this) {
                res = h.handle(r);
            }
            if (res instanceof Raw) {
                status = ((Raw) res).status;
                type = ((Raw) res).type;
                out = ((Raw) res).data;
            } else {
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = e.json().toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = new ApiError(500, API, 500, String.valueOf(e)).json().toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The static pages /page/mobile/{about,terms,help_panel1..3}, in Bulgarian or English. */
    private Object page(Req r) throws ApiError {
        JSONObject page = seed.optJSONObject("pages").optJSONObject(r.path.substring("/page/mobile/".length()));
        if (page == null) {
            throw new ApiError(404, API, 404, "Unknown page " + r.path);
        }
        JSONObject text = page.optJSONObject(r.lang);
        return html(r.lang, text.optString("title"), text.optString("body"));
    }

    static Raw html(String lang, String title, String body) {
        String doc = "<!DOCTYPE html><html lang=\"" + lang + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- small helpers shared by Members and Props ----

    /** Builds an object from key/value pairs; a null value is written as "". */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String now() {
        return date(new Date());
    }

    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    /** The object with this "id" in a list of the seed, or null. */
    static JSONObject byId(JSONArray list, long id) {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optLong("id") == id) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    static final class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    /** An error answer: {"success":false,"error":{"domain","code","message","fields":[...]}}. */
    static final class ApiError extends Exception {
        final int status;
        final String domain;
        final int code;
        final JSONArray fields = new JSONArray();

        ApiError(int status, String domain, int code, String message) {
            super(message);
            this.status = status;
            this.domain = domain;
            this.code = code;
        }

        /** 400, code 1: a required field is missing or invalid. Add more with field(). */
        static ApiError invalid() {
            return new ApiError(400, API, 1, "Missing or invalid fields");
        }

        ApiError field(String field, String message) {
            fields.put(obj("field", field, "message", message));
            return this;
        }

        void throwIfAny() throws ApiError {
            if (fields.length() > 0) {
                throw this;
            }
        }

        JSONObject json() {
            return obj("success", false, "error", obj("domain", domain, "code", code, "message", getMessage(), "fields", fields));
        }
    }

    /** One request: path, headers, body, and the params of the query string and a form body. */
    static final class Req {
        final String method, path, lang;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();

        Req(HttpExchange ex) throws IOException, ApiError {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            body = readAll(ex.getRequestBody());
            parse(ex.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type == null || !type.toLowerCase(Locale.US).startsWith("multipart/")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            String al = headers.getFirst("Accept-Language");
            lang = al == null || al.toLowerCase(Locale.US).startsWith("bg") ? "bg" : "en";
        }

        private void parse(String query) throws ApiError {
            if (query == null) {
                return;
            }
            try {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if (!key.isEmpty() && !value.trim().isEmpty()) {
                        params.put(key, value);
                    }
                }
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                throw new ApiError(400, API, 1, "Badly encoded parameters");
            }
        }

        /** The value, or null when absent or empty. */
        String str(String key) {
            return params.get(key);
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String token() {
            return header("X-At");
        }

        long num(String key, long fallback) throws ApiError {
            String v = str(key);
            try {
                return v == null ? fallback : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw ApiError.invalid().field(key, "Not a whole number: " + v);
            }
        }

        double dbl(String key) throws ApiError {
            String v = str(key);
            try {
                return v == null ? Double.NaN : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw ApiError.invalid().field(key, "Not a number: " + v);
            }
        }

        /** A comma list of ids ("1,2,3"); empty when absent. A 0 is the app's "any" entry: left out. */
        Set<Long> ids(String key) throws ApiError {
            Set<Long> ids = new LinkedHashSet<>();
            String v = str(key);
            if (v != null) {
                for (String s : v.split(",")) {
                    try {
                        if (!s.trim().isEmpty() && Long.parseLong(s.trim()) != 0) {
                            ids.add(Long.parseLong(s.trim()));
                        }
                    } catch (NumberFormatException e) {
                        throw ApiError.invalid().field(key, "Not a list of ids: " + v);
                    }
                }
            }
            return ids;
        }

        /** "1" or "0" (absent = fallback); anything else is a field error. */
        boolean flag(String key, boolean fallback) throws ApiError {
            long v = num(key, fallback ? 1 : 0);
            if (v != 0 && v != 1) {
                throw ApiError.invalid().field(key, "Must be 0 or 1");
            }
            return v == 1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
