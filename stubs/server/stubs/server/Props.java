/*
 * Part of the stand-in for the app's backend server (see OgledaiServer): the reference lists,
 * listings (search, details, submission), their media (multipart upload, generated seed images),
 * favourites, listing and app feedback, and a plain web page per listing (offer_uri).
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubs.server.OgledaiServer.API;
import static stubs.server.OgledaiServer.ApiError;
import static stubs.server.OgledaiServer.Handler;
import static stubs.server.OgledaiServer.PROPS;
import static stubs.server.OgledaiServer.Raw;
import static stubs.server.OgledaiServer.Req;
import static stubs.server.OgledaiServer.byId;
import static stubs.server.OgledaiServer.esc;
import static stubs.server.OgledaiServer.now;
import static stubs.server.OgledaiServer.obj;
import static stubs.server.OgledaiServer.put;

final class Props {
    /** get_props answers 4003 when the map box is larger than this many degrees on a side. */
    static final double MAX_BOX_DEGREES = 5;

    static final class Media {
        long id, propId;
        int type, order; // type 1 image, 2 panorama
        String title, color, mime = "image/jpeg";
        byte[] data, small;
        boolean hd;
    }

    private final OgledaiServer server;
    private final JSONObject seed;
    final Map<Long, JSONObject> props = new TreeMap<>();
    final Map<Long, Media> media = new TreeMap<>();
    final Map<Long, Set<Long>> favourites = new HashMap<>();
    final List<JSONObject> propFeedback = new ArrayList<>(), appFeedback = new ArrayList<>();
    private long nextPropId = 1, nextMediaId = 1;

    Props(OgledaiServer server) throws JSONException {
        this.server = server;
        this.seed = server.seed;
        JSONArray listings = seed.getJSONArray("listings");
        for (int i = 0; i < listings.length(); i++) {
            JSONObject p = new JSONObject(listings.getJSONObject(i).toString());
            JSONArray images = p.optJSONArray("images");
            p.remove("images");
            long id = p.getLong("id");
            put(p, "country_id", ref("cities", p.optLong("city_id")).optLong("country_id"));
            put(p, "state", p.optString("state", "active"));
            put(p, "version", p.optInt("version", 1));
            put(p, "published_on", p.optString("published_on", p.optString("activated_on")));
            put(p, "submitter_id", p.optLong("submitter_id", p.optLong("owner_id")));
            props.put(id, p);
            nextPropId = Math.max(nextPropId, id + 1);
            for (int j = 0; images != null && j < images.length(); j++) {
                JSONObject im = images.getJSONObject(j);
                Media m = new Media();
                m.id = nextMediaId++;
                m.propId = id;
                m.type = "pano".equals(im.optString("type")) ? 2 : 1;
                m.order = j;
                m.title = im.optString("title");
                m.color = im.optString("color", "#808080");
                m.hd = m.type == 2;
                media.put(m.id, m);
            }
        }
    }

    void routes(Map<String, Handler> r) {
        r.put("/system/get_config", req -> config());
        r.put("/content/get_countries", req -> obj("countries", seed.optJSONArray("countries")));
        r.put("/content/get_cities", req -> children(req, "cities", "country_id", "countries"));
        r.put("/content/get_city_areas", req -> children(req, "areas", "city_id", "cities"));
        r.put("/content/get_currencies", req -> obj("currencies", seed.optJSONArray("currencies")));
        r.put("/content/get_languages", req -> obj("languages", seed.optJSONArray("languages")));
        r.put("/prop/get_prop_types", req -> obj("types", seed.optJSONArray("prop_types")));
        r.put("/prop/get_prop_build_types", req -> obj("types", seed.optJSONArray("build_types")));
        r.put("/prop/get_prop_option_types", req -> obj("options", seed.optJSONArray("option_types")));
        r.put("/prop/get_agents", this::agents);
        r.put("/prop/get_private_owners", this::privateOwners);
        r.put("/prop/get_props", this::search);
        r.put("/prop/get_prop/", this::details);
        r.put("/prop/make_favorite", this::makeFavourite);
        r.put("/prop/set_favorites", this::setFavourites);
        r.put("/prop/post_feedback", this::postPropFeedback);
        r.put("/prop/submit_prop", this::submit);
        r.put("/prop/submit_prop_media", this::submitMedia);
        r.put("/feedback/post_feedback", this::postAppFeedback);
        r.put("/media/", this::mediaFile);
        r.put("/offer/", this::offerPage);
    }

    // ---- reference lists ----

    private Object config() {
        JSONArray data = new JSONArray();
        JSONObject config = seed.optJSONObject("config");
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(obj("key", key, "val", config.optString(key)));
        }
        return obj("data", data);
    }

    /** Cities of a country or areas of a city; parent id 0 with api_offline_cached=1 gives all. */
    private Object children(Req r, String list, String parentKey, String parentList) throws ApiError {
        long parent = r.num(parentKey, 0);
        boolean all = parent == 0 && r.flag("api_offline_cached", false);
        if (parent < 0 || parent == 0 && !all) {
            throw ApiError.invalid().field(parentKey, "Required");
        }
        if (!all && byId(seed.optJSONArray(parentList), parent) == null) {
            throw new ApiError(404, API, 404, "Unknown " + parentKey + " " + parent);
        }
        JSONArray out = new JSONArray();
        JSONArray items = seed.optJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (all || items.optJSONObject(i).optLong(parentKey) == parent) {
                out.put(items.optJSONObject(i));
            }
        }
        return obj(list, out);
    }

    private Object agents(Req r) throws ApiError {
        server.members.me(r);
        JSONArray agencies = new JSONArray(), agents = new JSONArray();
        JSONArray seedAgencies = seed.optJSONArray("agencies");
        for (int i = 0; i < seedAgencies.length(); i++) {
            agencies.put(obj("id", seedAgencies.optJSONObject(i).optLong("id"), "title", seedAgencies.optJSONObject(i).optString("title")));
        }
        for (JSONObject m : withRole(7)) {
            agents.put(obj("id", m.optLong("id"), "first_name", m.optString("first_name"), "last_name", m.optString("last_name"),
                    "agency_id", m.optLong("agency_id")));
        }
        return obj("agencies", agencies, "agents", agents);
    }

    private Object privateOwners(Req r) throws ApiError {
        server.members.me(r);
        JSONArray out = new JSONArray();
        for (JSONObject m : withRole(6)) {
            out.put(obj("id", m.optLong("id"), "first_name", m.optString("first_name"), "last_name", m.optString("last_name")));
        }
        return obj("members", out);
    }

    private List<JSONObject> withRole(int role) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : server.members.byId.values()) {
            JSONArray roles = m.optJSONArray("roles");
            for (int i = 0; roles != null && i < roles.length(); i++) {
                if (roles.optInt(i) == role) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** An entry of a seed list by id, or an empty object. */
    JSONObject ref(String list, long id) {
        JSONObject o = byId(seed.optJSONArray(list), id);
        return o != null ? o : new JSONObject();
    }

    JSONObject defaultCurrency() {
        JSONArray list = seed.optJSONArray("currencies");
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optBoolean("is_default")) {
                return list.optJSONObject(i);
            }
        }
        return list.optJSONObject(0);
    }

    // ---- search ----

    private Object search(Req r) throws ApiError {
        JSONObject me = server.members.meOrNull(r);
        boolean favOnly = r.flag("of", false), ownOnly = r.flag("om", false);
        if ((favOnly || ownOnly) && me == null) {
            server.members.me(r); // throws 401 code 10
        }
        long meId = me == null ? 0 : me.optLong("id");
        long offset = r.num("o", 0), limit = r.num("l", 20);
        if (offset < 0) {
            throw ApiError.invalid().field("o", "Must not be negative");
        }
        limit = limit < 1 ? 20 : Math.min(limit, 200);
        Set<Long> types = r.ids("pt"), opts = r.ids("opt"), kinds = r.ids("kind"), builds = r.ids("build"),
                areas = r.ids("area"), fopts = r.ids("fopts"), from = r.ids("from");
        long city = r.num("city", 0), member = r.num("m", 0), agency = r.num("a", 0);
        boolean perSqm = r.flag("pricet", false);
        long priceFrom = r.num("psf", 0), priceTo = r.num("pst", 0), areaFrom = r.num("asf", 0), areaTo = r.num("ast", 0),
                floorFrom = r.num("fsf", 0), floorTo = r.num("fst", 0);
        String refNo = r.str("refno");
        List<String> words = keywords(r.str("k"), r.flag("kwtc", true));
        double[] box = box(r);
        double nbLat = r.dbl("nb_lat"), nbLon = r.dbl("nb_lon");
        long nearby = r.num("nearby", 0);
        if (Double.isNaN(nbLat) != Double.isNaN(nbLon)) {
            throw ApiError.invalid().field(Double.isNaN(nbLat) ? "nb_lat" : "nb_lon", "Both nb_lat and nb_lon are needed");
        }
        JSONObject similar = null;
        if (r.num("simid", 0) > 0) {
            similar = props.get(r.num("simid", 0));
            if (similar == null || !visible(similar, meId)) {
                throw new ApiError(404, PROPS, 404, "Unknown property " + r.str("simid"));
            }
        }
        Set<Long> myFavourites = favourites.containsKey(meId) ? favourites.get(meId) : new HashSet<Long>();

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : props.values()) {
            long id = p.optLong("id");
            boolean mine = meId > 0 && (p.optLong("owner_id") == meId || p.optLong("submitter_id") == meId);
            if (ownOnly ? !mine : favOnly ? !myFavourites.contains(id) || !visible(p, meId) : !public_(p)) {
                continue;
            }
            if (favOnly && ownOnly && !myFavourites.contains(id)
                    || !types.isEmpty() && !types.contains(p.optLong("type_id"))
                    || !opts.isEmpty() && !options(p).containsAll(opts)
                    || !kinds.isEmpty() && !kinds.contains("sale".equals(p.optString("kind")) ? 2L : 1L)
                    || !builds.isEmpty() && !builds.contains(p.optLong("build_type_id"))
                    || city > 0 && p.optLong("city_id") != city
                    || !areas.isEmpty() && !areas.contains(p.optLong("city_area_id"))
                    || refNo != null && !p.optString("ref_id").equalsIgnoreCase(refNo.trim())
                    || member > 0 && p.optLong("owner_id") != member
                    || agency > 0 && p.optLong("agency_id") != agency
                    || !inRange(price(p, perSqm), priceFrom, priceTo)
                    || !inRange(p.optLong("area"), areaFrom, areaTo)
                    || !inRange(p.optLong("floor"), floorFrom, floorTo)
                    || fopts.contains(2L) && !hd(p)
                    || fopts.contains(5L) && mediaOf(id).isEmpty()
                    || fopts.contains(4L) && !p.optBoolean("is_vip")
                    || from.contains(2L) && !"private".equals(p.optString("owned_by"))
                    || box != null && !(p.optDouble("loc_lat") >= box[0] && p.optDouble("loc_lat") <= box[1]
                    && p.optDouble("loc_lon") >= box[2] && p.optDouble("loc_lon") <= box[3])
                    || similar != null && (id == similar.optLong("id") || p.optLong("city_id") != similar.optLong("city_id")
                    || !p.optString("kind").equals(similar.optString("kind")))
                    || !matches(p, words)) {
                continue;
            }
            found.add(p);
        }
        found.sort(order(r.num("s", 1), r.num("sd", 1) == 2));
        if (!Double.isNaN(nbLat)) {
            found.sort(Comparator.comparingDouble(p -> km(nbLat, nbLon, p.optDouble("loc_lat"), p.optDouble("loc_lon"))));
            if (nearby > 0) {
                limit = nearby;
            }
        }
        JSONArray data = new JSONArray();
        for (int i = (int) Math.min(offset, found.size()); i < Math.min(offset + limit, found.size()); i++) {
            data.put(shortJson(found.get(i)));
        }
        return obj("data", data, "count", found.size());
    }

    /** The map box as {minLat, maxLat, minLon, maxLon}, or null when not sent. */
    private static double[] box(Req r) throws ApiError {
        String[] keys = {"bboxp1lat", "bboxp2lat", "bboxp1lon", "bboxp2lon"};
        double[] v = new double[4];
        int given = 0;
        for (int i = 0; i < 4; i++) {
            v[i] = r.dbl(keys[i]);
            given += Double.isNaN(v[i]) ? 0 : 1;
        }
        if (given == 0) {
            return null;
        }
        if (given < 4) {
            ApiError e = ApiError.invalid();
            for (int i = 0; i < 4; i++) {
                if (Double.isNaN(v[i])) {
                    e.field(keys[i], "All four box corners are needed");
                }
            }
            throw e;
        }
        double[] box = {Math.min(v[0], v[1]), Math.max(v[0], v[1]), Math.min(v[2], v[3]), Math.max(v[2], v[3])};
        if (box[1] - box[0] > MAX_BOX_DEGREES || box[3] - box[2] > MAX_BOX_DEGREES) {
            throw new ApiError(400, PROPS, 4003, "Bounding box too large; zoom in");
        }
        return box;
    }

    private static Comparator<JSONObject> order(long field, boolean ascending) {
        Comparator<JSONObject> c;
        if (field == 2) {
            c = Comparator.comparingDouble(p -> p.optDouble("_cost_eur"));
        } else if (field == 3) {
            c = Comparator.comparingLong(p -> p.optLong("area"));
        } else if (field == 4) {
            c = Comparator.comparingLong(p -> p.optLong("type_id"));
        } else {
            c = Comparator.comparing(p -> p.optString("activated_on"));
        }
        c = c.thenComparingLong(p -> p.optLong("id"));
        return ascending ? c : c.reversed();
    }

    private static boolean inRange(double v, long from, long to) {
        return (from <= 0 || v >= from) && (to <= 0 || v <= to);
    }

    /** The price in the default currency (whole or per m²); also kept as "_cost_eur" for sorting. */
    private double price(JSONObject p, boolean perSqm) {
        double rate = ref("currencies", p.optLong("currency_id")).optDouble("rate", 1);
        double cost = p.optDouble("cost", 0) / (rate > 0 ? rate : 1);
        boolean costPerSqm = p.optBoolean("per_sqf");
        double whole = costPerSqm ? cost * p.optLong("area") : cost;
        put(p, "_cost_eur", whole);
        if (!perSqm) {
            return whole;
        }
        return costPerSqm ? cost : p.optLong("area") > 0 ? cost / p.optLong("area") : cost;
    }

    private static Set<Long> options(JSONObject p) {
        Set<Long> out = new HashSet<>();
        JSONArray a = p.optJSONArray("options");
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optLong(i));
        }
        return out;
    }

    /** Words of the keywords; with transliteration each also in Cyrillic ("lozenets" -> "лозенец"). */
    private static List<String> keywords(String k, boolean toCyrillic) {
        List<String> words = new ArrayList<>();
        if (k != null) {
            for (String w : k.toLowerCase(new Locale("bg")).split("[\\s,]+")) {
                if (!w.isEmpty()) {
                    words.add(toCyrillic ? w + "|" + cyrillic(w) : w);
                }
            }
        }
        return words;
    }

    private boolean matches(JSONObject p, List<String> words) {
        if (words.isEmpty()) {
            return true;
        }
        JSONObject c = ref("cities", p.optLong("city_id"));
        String text = (p.optString("title") + " " + p.optString("description") + " " + p.optString("address_line_1") + " "
                + p.optString("ref_id") + " " + c.optString("title") + " " + c.optString("latin_title") + " "
                + ref("areas", p.optLong("city_area_id")).optString("title") + " "
                + ref("prop_types", p.optLong("type_id")).optString("title")).toLowerCase(new Locale("bg"));
        for (String w : words) {
            boolean any = false;
            for (String form : w.split("\\|")) {
                any |= !form.isEmpty() && text.contains(form);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static final String[][] LATIN = {{"sht", "щ"}, {"zh", "ж"}, {"ts", "ц"}, {"ch", "ч"}, {"sh", "ш"}, {"yu", "ю"},
            {"ya", "я"}, {"a", "а"}, {"b", "б"}, {"v", "в"}, {"g", "г"}, {"d", "д"}, {"e", "е"}, {"z", "з"}, {"i", "и"},
            {"y", "й"}, {"k", "к"}, {"l", "л"}, {"m", "м"}, {"n", "н"}, {"o", "о"}, {"p", "п"}, {"r", "р"}, {"s", "с"},
            {"t", "т"}, {"u", "у"}, {"f", "ф"}, {"h", "х"}, {"c", "ц"}, {"w", "в"}, {"q", "к"}, {"x", "кс"}, {"j", "дж"}};

    static String cyrillic(String w) {
        StringBuilder sb = new StringBuilder();
        outer:
        for (int i = 0; i < w.length(); ) {
            for (String[] m : LATIN) {
                if (w.startsWith(m[0], i)) {
                    sb.append(m[1]);
                    i += m[0].length();
                    continue outer;
                }
            }
            sb.append(w.charAt(i++));
        }
        return sb.toString();
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Shown to everybody: active and not hidden. */
    private static boolean public_(JSONObject p) {
        return "active".equals(p.optString("state")) && !p.optBoolean("is_hidden");
    }

    private static boolean visible(JSONObject p, long meId) {
        return public_(p) || meId > 0 && (p.optLong("owner_id") == meId || p.optLong("submitter_id") == meId);
    }

    // ---- listing JSON ----

    /** The short form that Property.fromJson reads. */
    private JSONObject shortJson(JSONObject p) {
        JSONObject city = ref("cities", p.optLong("city_id")), area = ref("areas", p.optLong("city_area_id"));
        Media primary = primary(p.optLong("id"));
        price(p, false);
        return obj("id", p.optLong("id"), "title", p.optString("title"), "version", p.optInt("version"),
                "activated_on", p.optString("activated_on"), "published_on", p.optString("published_on"),
                "kind", p.optString("kind"), "owner_id", p.optLong("owner_id"), "agency_id", p.optLong("agency_id"),
                "owned_by", p.optString("owned_by"), "is_vip", p.optBoolean("is_vip"), "has_hd_images", hd(p),
                "area", p.optInt("area"), "prop_type_id", p.optLong("type_id"), "floor", p.optInt("floor"),
                "address_line_1", p.optString("address_line_1"), "address", address(p),
                "country_name", ref("countries", p.optLong("country_id")).optString("title"),
                "city_name", city.optString("title"), "area_name", area.optString("title"),
                "prop_type_name", ref("prop_types", p.optLong("type_id")).optString("title"),
                "prop_build_type_name", ref("build_types", p.optLong("build_type_id")).optString("title"),
                "loc_lat", p.optDouble("loc_lat"), "loc_lon", p.optDouble("loc_lon"), "price", formattedPrice(p),
                "offer_uri", server.base + "/offer/" + p.optLong("id"),
                "costs", obj("cost", p.optInt("cost"), "cost_reduced", p.optInt("cost_reduced"), "per_sqf", p.optBoolean("per_sqf"),
                        "currency_id", p.optLong("currency_id"), "is_negotiable", p.optBoolean("negotiable")),
                "full_uri", primary == null ? "" : url(primary, "big"), "thumb_uri", primary == null ? "" : url(primary, "small"));
    }

    /** The full form that Property.fromJsonFull reads. */
    private JSONObject fullJson(JSONObject p, String lang) {
        long id = p.optLong("id");
        JSONObject owner = server.members.byId.get(p.optLong("owner_id"));
        owner = owner != null ? owner : new JSONObject();
        JSONObject agency = ref("agencies", p.optLong("agency_id"));
        String ownedBy = p.optString("owned_by");
        boolean byAgency = "agency".equals(ownedBy);
        String phone = byAgency && agency.has("phone") ? agency.optString("phone") : owner.optString("phone");
        JSONArray details = new JSONArray();
        if (!phone.isEmpty()) {
            details.put(obj("title", "bg".equals(lang) ? "Телефон" : "Phone", "value", phone));
        }
        if (!owner.optString("email").isEmpty()) {
            details.put(obj("title", "E-mail", "value", owner.optString("email")));
        }
        JSONObject city = ref("cities", p.optLong("city_id"));
        JSONArray images = new JSONArray();
        Media primary = primary(id);
        for (Media m : mediaOf(id)) {
            images.put(obj("id", m.id, "title", m.title, "type", m.type == 2 ? "pano" : "image", "is_primary", m == primary,
                    "elem_order", m.order, "small_img_uri", url(m, "small"), "big_img_uri", url(m, "big"),
                    "pano_uri", m.type == 2 ? url(m, "pano") : ""));
        }
        return obj("id", id, "title", p.optString("title"), "version", p.optInt("version"),
                "activated_on", p.optString("activated_on"), "published_on", p.optString("published_on"),
                "state", p.optString("state"), "prop_kind", p.optString("kind"), "is_vip", p.optBoolean("is_vip"),
                "has_hd_images", hd(p), "owned_by", ownedBy, "is_hidden", p.optBoolean("is_hidden"),
                "agency_id", p.optLong("agency_id"), "owner_id", p.optLong("owner_id"),
                "offer_uri", server.base + "/offer/" + id,
                "contact", obj("is_agency", byAgency, "is_agent", "agent".equals(ownedBy), "is_private", "private".equals(ownedBy),
                        "owner_title", Members.name(owner), "owner_id", p.optLong("owner_id"),
                        "agency_title", agency.optString("title"), "agency_ns", agency.optString("ns"),
                        "primary_contact", byAgency ? agency.optString("title") : Members.name(owner),
                        "primary_contact_phone", phone, "agency_owner_href", "", "owner_href", "",
                        "avatar_img", owner.optString("avatar_uri"), "formatted_details", details),
                "location", obj("country_id", p.optLong("country_id"),
                        "country_title", ref("countries", p.optLong("country_id")).optString("title"),
                        "city_id", p.optLong("city_id"), "city_title", city.optString("title"),
                        "city_area_id", p.optLong("city_area_id"),
                        "city_area_title", ref("areas", p.optLong("city_area_id")).optString("title"),
                        "loc_lat", p.optDouble("loc_lat"), "loc_lon", p.optDouble("loc_lon"), "address", address(p),
                        "address_line_1", p.optString("address_line_1"), "address_line_2", ""),
                "costs", obj("cost", p.optInt("cost"), "is_negotiable", p.optBoolean("negotiable"),
                        "cost_reduced", p.optInt("cost_reduced"), "per_sqf", p.optBoolean("per_sqf"),
                        "currency_id", p.optLong("currency_id"), "cost_formatted", formattedPrice(p)),
                "options", p.optJSONArray("options") != null ? p.optJSONArray("options") : new JSONArray(),
                "type_id", p.optLong("type_id"), "type_title", ref("prop_types", p.optLong("type_id")).optString("title"),
                "build_type_id", p.optLong("build_type_id"),
                "build_type_title", ref("build_types", p.optLong("build_type_id")).optString("title"),
                "area", p.optInt("area"), "ref_id", p.optString("ref_id"), "floor", p.optInt("floor"),
                "description", p.optString("description"), "images", images);
    }

    private String address(JSONObject p) {
        List<String> parts = new ArrayList<>();
        for (String s : new String[]{p.optString("address_line_1"), ref("areas", p.optLong("city_area_id")).optString("title"),
                ref("cities", p.optLong("city_id")).optString("title"), ref("countries", p.optLong("country_id")).optString("title")}) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return String.join(", ", parts);
    }

    /** "165 000 €", "$1 200", "12 €/m²" */
    private String formattedPrice(JSONObject p) {
        if (p.optLong("cost") <= 0) {
            return "";
        }
        JSONObject cur = ref("currencies", p.optLong("currency_id"));
        String n = String.format(Locale.US, "%,d", p.optLong("cost")).replace(',', ' ');
        String s = cur.optBoolean("symbol_shown_after") ? n + " " + cur.optString("symbol") : cur.optString("symbol") + n;
        return p.optBoolean("per_sqf") ? s + "/m²" : s;
    }

    private boolean hd(JSONObject p) {
        if (p.optBoolean("has_hd_images")) {
            return true;
        }
        for (Media m : mediaOf(p.optLong("id"))) {
            if (m.hd && m.data != null) {
                return true;
            }
        }
        return false;
    }

    private List<Media> mediaOf(long propId) {
        List<Media> out = new ArrayList<>();
        for (Media m : media.values()) {
            if (m.propId == propId) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingInt((Media m) -> m.order).thenComparingLong(m -> m.id));
        return out;
    }

    /** The first photo by order, else the first panorama. */
    private Media primary(long propId) {
        List<Media> all = mediaOf(propId);
        for (Media m : all) {
            if (m.type == 1) {
                return m;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    private String url(Media m, String size) {
        return server.base + "/media/" + m.id + "-" + size + ".jpg";
    }

    // ---- details, favourites, feedback ----

    private JSONObject prop(long id, JSONObject me) throws ApiError {
        JSONObject p = props.get(id);
        if (p == null || !visible(p, me == null ? 0 : me.optLong("id"))) {
            throw new ApiError(404, PROPS, 404, "Unknown property " + id);
        }
        return p;
    }

    private Object details(Req r) throws ApiError {
        long id;
        try {
            id = Long.parseLong(r.path.substring("/prop/get_prop/".length()));
        } catch (NumberFormatException e) {
            throw ApiError.invalid().field("id", "Not a property id");
        }
        return obj("details", fullJson(prop(id, server.members.meOrNull(r)), r.lang));
    }

    private Object makeFavourite(Req r) throws ApiError {
        JSONObject me = server.members.me(r);
        long id = r.num("prop_id", 0);
        if (id < 1) {
            throw ApiError.invalid().field("prop_id", "Required");
        }
        prop(id, me);
        Set<Long> favs = favourites.computeIfAbsent(me.optLong("id"), k -> new LinkedHashSet<>());
        if (r.flag("make_fav", true)) {
            favs.add(id);
        } else {
            favs.remove(id);
        }
        return obj("success", true);
    }

    private Object setFavourites(Req r) throws ApiError {
        JSONObject me = server.members.me(r);
        Set<Long> ids = r.ids("prop_ids");
        if (ids.isEmpty()) {
            throw ApiError.invalid().field("prop_ids", "Required");
        }
        for (long id : ids) {
            prop(id, me);
        }
        Set<Long> favs = favourites.computeIfAbsent(me.optLong("id"), k -> new LinkedHashSet<>());
        if (!r.flag("append", true)) {
            favs.clear();
        }
        favs.addAll(ids);
        return obj("success", true);
    }

    private Object postPropFeedback(Req r) throws ApiError {
        JSONObject me = server.members.meOrNull(r);
        ApiError errors = ApiError.invalid();
        for (String key : new String[]{"prop_id", "name", "email", "message"}) {
            if (r.str(key) == null) {
                errors.field(key, "Required");
            }
        }
        errors.throwIfAny();
        long id = r.num("prop_id", 0);
        prop(id, me);
        propFeedback.add(obj("prop_id", id, "report_issue", r.flag("report_issue", false), "name", r.str("name"),
                "email", r.str("email"), "message", r.str("message"), "member_id", me == null ? 0 : me.optLong("id"),
                "posted_on", now()));
        return obj("success", true);
    }

    private Object postAppFeedback(Req r) throws ApiError {
        if (r.str("email") == null && r.str("message") == null && r.str("name") == null) {
            throw ApiError.invalid().field("message", "Write a message, a name or an e-mail");
        }
        appFeedback.add(obj("device_id", r.str("device_id"), "device_type", r.str("device_type"), "email", r.str("email"),
                "message", r.str("message"), "name", r.str("name"), "posted_on", now()));
        return obj("message", "Success");
    }

    // ---- submission ----

    /** Creates (prop_id empty) or updates one of the member's own listings. */
    private Object submit(Req r) throws ApiError {
        JSONObject me = server.members.me(r);
        long meId = me.optLong("id");
        JSONObject old = null;
        if (r.num("prop_id", 0) > 0) {
            old = props.get(r.num("prop_id", 0));
            if (old == null || old.optLong("submitter_id") != meId && old.optLong("owner_id") != meId) {
                throw new ApiError(404, PROPS, 404, "Unknown property " + r.str("prop_id"));
            }
        }
        ApiError errors = ApiError.invalid();
        long kind = r.num("offer_kind", 0);
        if (kind != 1 && kind != 2) {
            errors.field("offer_kind", "1 (sale) or 2 (rent)");
        }
        checkRef(r, "offer_type_id", "prop_types", true, errors);
        checkRef(r, "build_type_id", "build_types", false, errors);
        checkRef(r, "currency_id", "currencies", false, errors);
        String ownership = r.str("ownership_type") == null ? "private" : r.str("ownership_type");
        if (!Arrays.asList("private", "agency", "agent").contains(ownership)) {
            errors.field("ownership_type", "private, agency or agent");
        }
        checkRef(r, "agency_id", "agencies", "agency".equals(ownership), errors);
        long agentId = r.num("agent_id", 0);
        if (server.members.byId.get(agentId) == null) {
            errors.field("agent_id", agentId == 0 ? "Required" : "Unknown member " + agentId);
        }
        boolean hidden = r.flag("is_hidden", false);
        JSONObject city = ref("cities", r.num("city_id", 0));
        checkRef(r, "country_id", "countries", !hidden, errors);
        checkRef(r, "city_id", "cities", !hidden, errors);
        if (r.str("city_id") != null && city.optLong("country_id") != r.num("country_id", 0)) {
            errors.field("city_id", "Not a city of this country");
        }
        if (r.str("city_area_id") != null && ref("areas", r.num("city_area_id", 0)).optLong("city_id") != r.num("city_id", 0)) {
            errors.field("city_area_id", "Not an area of this city");
        }
        for (long opt : r.ids("prop_opts")) {
            if (ref("option_types", opt).length() == 0) {
                errors.field("prop_opts", "Unknown option " + opt);
            }
        }
        long price = r.num("price", 0), area = r.num("area", 0), floor = r.num("floor", 0);
        double lat = r.dbl("loc_lat"), lon = r.dbl("loc_lon");
        if (price < 0 || area < 0) {
            errors.field(price < 0 ? "price" : "area", "Must not be negative");
        }
        errors.throwIfAny();

        long id = old != null ? old.optLong("id") : nextPropId++;
        String title = r.str("title") != null ? r.str("title")
                : ref("prop_types", r.num("offer_type_id", 0)).optString("title") + ", " + city.optString("title");
        JSONObject p = obj("id", id, "title", title, "kind", kind == 1 ? "sale" : "rent",
                "type_id", r.num("offer_type_id", 0), "build_type_id", r.num("build_type_id", 0),
                "country_id", r.num("country_id", 0), "city_id", r.num("city_id", 0), "city_area_id", r.num("city_area_id", 0),
                "address_line_1", r.str("address_line_1"),
                "loc_lat", Double.isNaN(lat) ? city.optDouble("center_lat", 0) : lat,
                "loc_lon", Double.isNaN(lon) ? city.optDouble("center_lon", 0) : lon,
                "cost", price, "currency_id", r.num("currency_id", defaultCurrency().optLong("id")),
                "negotiable", r.flag("price_negotiable", false), "per_sqf", r.flag("price_per_sqm", false),
                "area", area, "floor", floor, "options", new JSONArray(r.ids("prop_opts")),
                "owner_id", agentId, "agency_id", r.num("agency_id", 0), "owned_by", ownership, "submitter_id", meId,
                "ref_id", r.str("ref_id"), "description", r.str("prop_descr"), "private_notes", r.str("private_notes"),
                "is_hidden", hidden, "total_images", r.num("total_images", 0), "total_panos", r.num("total_panos", 0),
                "version", old == null ? 1 : old.optInt("version") + 1,
                "published_on", old == null ? now() : old.optString("published_on"),
                "activated_on", old == null ? "" : old.optString("activated_on"),
                "is_vip", old != null && old.optBoolean("is_vip"), "has_hd_images", old != null && old.optBoolean("has_hd_images"));
        props.put(id, p);
        updateState(p);
        return obj("success", true, "prop_id", id);
    }

    private void checkRef(Req r, String key, String list, boolean required, ApiError errors) throws ApiError {
        long id = r.num(key, 0);
        if (id == 0 && required) {
            errors.field(key, "Required");
        } else if (id != 0 && byId(seed.optJSONArray(list), id) == null) {
            errors.field(key, "Unknown id " + id);
        }
    }

    /** photo_draft while fewer media than announced are uploaded, else active. */
    private void updateState(JSONObject p) {
        List<Media> have = mediaOf(p.optLong("id"));
        boolean complete = have.size() >= p.optLong("total_images") + p.optLong("total_panos");
        put(p, "state", complete ? "active" : "photo_draft");
        if (complete && p.optString("activated_on").isEmpty()) {
            put(p, "activated_on", now());
        }
    }

    /**
     * The multipart upload of OfferUploader. Its answer is always HTTP 200, since the uploader reads
     * the body only then: {"success":true,"galler_item_id":N} or {"success":false,"error":{...}}.
     */
    private Object submitMedia(Req r) {
        try {
            JSONObject me = server.members.me(r);
            ApiError errors = ApiError.invalid();
            long propId = headerNum(r, "X-Item-Prop-Id", errors), type = headerNum(r, "X-Item-Media-Type", errors);
            long order = r.header("X-Item-Elem-Order") == null ? 0 : headerNum(r, "X-Item-Elem-Order", errors);
            if (type != 1 && type != 2) {
                errors.field("X-Item-Media-Type", "1 (image) or 2 (panorama)");
            }
            byte[] file = filePart(r);
            if (file == null || file.length == 0) {
                errors.field("uploaded_file", "No file in the multipart body");
            }
            errors.throwIfAny();
            JSONObject p = props.get(propId);
            if (p == null || p.optLong("submitter_id") != me.optLong("id") && p.optLong("owner_id") != me.optLong("id")) {
                throw new ApiError(404, PROPS, 404, "Unknown property " + propId);
            }
            // A resent file (the uploader retries) replaces the one at the same place.
            media.values().removeIf(m -> m.propId == propId && m.order == order && m.type == type);
            Media m = new Media();
            m.id = nextMediaId++;
            m.propId = propId;
            m.type = (int) type;
            m.order = (int) order;
            m.title = title(r.header("X-Item-Title"));
            m.data = file;
            int width = imageWidth(m);
            m.hd = width >= 1920;
            media.put(m.id, m);
            put(p, "version", p.optInt("version") + 1);
            updateState(p);
            return obj("success", true, "galler_item_id", m.id);
        } catch (ApiError e) {
            return e.json();
        }
    }

    private static long headerNum(Req r, String name, ApiError errors) {
        try {
            return Long.parseLong(r.header(name));
        } catch (NumberFormatException | NullPointerException e) {
            errors.field(name, "Required number");
            return 0;
        }
    }

    /** X-Item-Title: Base64 of the UTF-8 title when it decodes so, else the raw header. */
    private static String title(String header) {
        if (header == null) {
            return "";
        }
        try {
            byte[] b = Base64.getDecoder().decode(header);
            String s = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(b)).toString();
            return s.isEmpty() ? header : s;
        } catch (IllegalArgumentException | java.nio.charset.CharacterCodingException e) {
            return header;
        }
    }

    /** The bytes of the part named uploaded_file, or null. */
    private static byte[] filePart(Req r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] body = r.body;
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, dash, 0); start >= 0; ) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"uploaded_file\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Reads the image size without decoding it; sets the MIME type. 0 when not an image. */
    private static int imageWidth(Media m) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(m.data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                m.mime = "image/" + reader.getFormatName().toLowerCase(Locale.US).replace("jpg", "jpeg");
                return reader.getWidth(0);
            }
        } catch (IOException ignored) {
        }
        m.mime = "application/octet-stream";
        return 0;
    }

    // ---- media files and listing pages ----

    /** /media/{id}-{small|big|pano}.jpg */
    private Object mediaFile(Req r) throws ApiError, IOException {
        String name = r.path.substring("/media/".length());
        Media m = null;
        try {
            m = media.get(Long.parseLong(name.substring(0, name.indexOf('-'))));
        } catch (RuntimeException ignored) {
        }
        if (m == null) {
            throw new ApiError(404, API, 404, "Unknown media " + name);
        }
        if (m.data == null) { // a seed image: a solid colour from the seed
            int rgb = Integer.parseInt(m.color.substring(1), 16);
            m.data = jpeg(solid(m.type == 2 ? 2048 : 800, m.type == 2 ? 1024 : 600, rgb));
            m.small = jpeg(solid(200, m.type == 2 ? 100 : 150, rgb));
        }
        if (name.endsWith("-small.jpg")) {
            if (m.small == null) {
                m.small = thumbnail(m.data);
            }
            return new Raw(200, m.small == m.data ? m.mime : "image/jpeg", m.small);
        }
        return new Raw(200, m.mime, m.data);
    }

    private static BufferedImage solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }

    private static byte[] jpeg(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A 240 px wide JPEG of an uploaded image, or the file itself when it isn't one. */
    private static byte[] thumbnail(byte[] data) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
            if (src != null) {
                double scale = Math.min(1, 240.0 / src.getWidth());
                int w = Math.max(1, (int) (src.getWidth() * scale)), h = Math.max(1, (int) (src.getHeight() * scale));
                BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        dst.setRGB(x, y, src.getRGB((int) (x / scale), (int) (y / scale)));
                    }
                }
                return jpeg(dst);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return data;
    }

    /** /offer/{id}: the listing's web page (its offer_uri). */
    private Object offerPage(Req r) throws ApiError {
        long id;
        try {
            id = Long.parseLong(r.path.substring("/offer/".length()));
        } catch (NumberFormatException e) {
            throw new ApiError(404, PROPS, 404, "Unknown property " + r.path);
        }
        JSONObject p = prop(id, null);
        StringBuilder body = new StringBuilder("<p><b>" + esc(formattedPrice(p)) + "</b> · " + esc(address(p)) + "</p><p>"
                + esc(p.optString("description")) + "</p>");
        for (Media m : mediaOf(id)) {
            body.append("<img src=\"").append(url(m, "big")).append("\" alt=\"").append(esc(m.title)).append("\" width=\"320\">");
        }
        return OgledaiServer.html(r.lang, p.optString("title"), body.toString());
    }
}
