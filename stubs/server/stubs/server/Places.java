/*
 * Part of the stand-in for the app's backend server (see OgledaiServer): it also stands in for the
 * outside places service that the listing details ask for the schools around a listing
 * (NearbyGoogleTask), which can't be had. The nearby search /maps/api/place/nearbysearch/json
 * (location "lat,lng", radius in metres, types, key) answers the seed's "places" within the radius,
 * nearest first, in the places JSON: {"status","results":[{"place_id","name","vicinity",
 * "geometry":{"location":{"lat","lng"}},"rating","types","icon"}]}; as that service does, a bad
 * request is HTTP 200 with status INVALID_REQUEST or REQUEST_DENIED. /maps/api/place/icon/{type}.png
 * is a place type's icon.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.server.OgledaiServer.API;
import static stubs.server.OgledaiServer.ApiError;
import static stubs.server.OgledaiServer.Handler;
import static stubs.server.OgledaiServer.Raw;
import static stubs.server.OgledaiServer.Req;
import static stubs.server.OgledaiServer.obj;

final class Places {
    static final String NEARBY = "/maps/api/place/nearbysearch/json", ICON = "/maps/api/place/icon/";

    private final OgledaiServer server;

    Places(OgledaiServer server) {
        this.server = server;
    }

    void routes(Map<String, Handler> r) {
        r.put(NEARBY, this::nearby);
        r.put(ICON, this::icon);
    }

    private static JSONObject status(String status, String message) {
        return obj("status", status, "error_message", message, "html_attributions", new JSONArray(), "results", new JSONArray());
    }

    private Object nearby(Req r) throws ApiError {
        if (r.str("key") == null) {
            return status("REQUEST_DENIED", "The request is missing an API key.");
        }
        String[] at = r.str("location") == null ? new String[0] : r.str("location").split(",");
        double lat, lng;
        long radius = r.num("radius", 0);
        try {
            lat = Double.parseDouble(at[0].trim());
            lng = Double.parseDouble(at[1].trim());
        } catch (RuntimeException e) {
            return status("INVALID_REQUEST", "location must be \"lat,lng\"");
        }
        if (radius < 1 || radius > 50000) {
            return status("INVALID_REQUEST", "radius must be 1 to 50000 metres");
        }
        List<String> types = r.str("types") == null ? null : Arrays.asList(r.str("types").split("\\|"));
        List<JSONObject> found = new ArrayList<>();
        JSONArray places = server.seed.optJSONArray("places");
        for (int i = 0; places != null && i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            if ((types == null || types.contains(p.optString("type")))
                    && Props.km(lat, lng, p.optDouble("lat"), p.optDouble("lng")) * 1000 <= radius) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> Props.km(lat, lng, p.optDouble("lat"), p.optDouble("lng"))));
        JSONArray results = new JSONArray();
        for (JSONObject p : found) {
            JSONObject place = obj("place_id", "seed-" + p.optLong("id"), "name", p.optString("name"),
                    "vicinity", p.optString("vicinity"),
                    "geometry", obj("location", obj("lat", p.optDouble("lat"), "lng", p.optDouble("lng"))),
                    "types", new JSONArray().put(p.optString("type")),
                    "icon", server.base + ICON + p.optString("type") + ".png");
            if (p.has("rating")) {
                OgledaiServer.put(place, "rating", p.optDouble("rating"));
            }
            results.put(place);
        }
        return obj("status", results.length() > 0 ? "OK" : "ZERO_RESULTS", "html_attributions", new JSONArray(),
                "results", results);
    }

    /** A 24 px square in the type's colour (schools orange, others grey). */
    private Object icon(Req r) throws ApiError, IOException {
        String type = r.path.substring(ICON.length());
        if (!type.endsWith(".png")) {
            throw new ApiError(404, API, 404, "Unknown icon " + type);
        }
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[24 * 24];
        Arrays.fill(px, type.equals("school.png") ? 0xF57C00 : 0x757575);
        img.setRGB(0, 0, 24, 24, px, 0, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }
}
