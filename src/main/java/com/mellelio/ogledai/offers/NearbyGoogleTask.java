/*
 * Runs one nearby places search off the main thread and hands the parsed schools to
 * SinglePropertyActivity. The caller sets the location and the API key before execute.
 * doInBackground builds the query, downloads and parses the reply into Venue objects, and fetches
 * each place's icon into the task's own icons map as it goes. onPostExecute then runs on the main
 * thread, publishes the venues and icons to the activity and adjusts the schools views. It and
 * onCancelled both clear activity.nearbyGoogleLoading, because AsyncTask calls only one of them.
 */
package com.mellelio.ogledai.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.Venue;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the places service for the schools around the listing (a nearby search at
 * AppConstants.getWebBaseUrl() + PLACES_PATH) and fills the details screen with them: the
 * schools table (one distance row each), nearbyObjects for the nearby-schools screen and the
 * places' icons in bitmapCache, keyed by venue name.
 */
class NearbyGoogleTask extends AsyncTask<Void, Void, ArrayList<Venue>> {
    static final String PLACES_PATH = "/maps/api/place/nearbysearch/json";
    /**
     * Search radius in metres around the listing.
     */
    static final int RADIUS = 1500;
    /**
     * Used from both threads: doInBackground touches only its logger, and every view change waits
     * for onPostExecute.
     */
    final SinglePropertyActivity activity;
    private Context context;
    /**
     * Must be set before execute. If it is null, the dereference while building the URL is caught
     * like any other failure and the task returns null. onPostExecute also passes it to
     * buildDistanceRow as the origin of each distance.
     */
    private LatLng location;
    /**
     * Must be set before execute; it is URL-encoded into the query string.
     */
    private String apiKey;
    /**
     * Filled only on the background thread and handed to the activity whole in onPostExecute.
     * Because it is keyed by venue name, two places with the same name share the icon that was
     * fetched first.
     */
    private HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

    NearbyGoogleTask(SinglePropertyActivity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Reads the whole response body into memory. The connect and read timeouts are 15 seconds
     * each, and the connection is disconnected in the finally block even when the request throws.
     */
    private static byte[] download(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);

        try {
            // Any status but 200 throws, so an error body is never parsed as JSON.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + con.getResponseCode() + " for " + url);
            }

            InputStream is = con.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = is.read(buffer)) > 0; ) {
                bo.write(buffer, 0, n);
            }
            is.close();
            return bo.toByteArray();
        } finally {
            con.disconnect();
        }
    }

    /**
     * Null when the search fails; an empty list when the service finds nothing.
     */
    @Override
    protected ArrayList<Venue> doInBackground(Void... params) {
        try {
            // Example: a location of 10.5,20.25 gives
            // "?location=10.5,20.25&radius=1500&types=school&key=" followed by the encoded key.
            String url = AppConstants.getWebBaseUrl() + PLACES_PATH
                    + "?location=" + location.latitude + "," + location.longitude
                    + "&radius=" + RADIUS + "&types=school"
                    + "&key=" + URLEncoder.encode(apiKey, "UTF-8");

            JSONObject answer = new JSONObject(new String(download(url), "UTF-8"));
            String status = answer.optString("status");

            // ZERO_RESULTS counts as success and yields an empty list. Any other status throws, so
            // the method returns null.
            if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                throw new Exception("Places search failed: " + status + " " + answer.optString("error_message"));
            }

            ArrayList<Venue> venues = new ArrayList<Venue>();
            // optJSONArray returns null when the reply has no results, and the loop condition then
            // leaves the list empty.
            JSONArray results = answer.optJSONArray("results");

            // isCancelled is checked before each place, so a cancel stops further icon downloads.
            // AsyncTask then calls onCancelled instead of onPostExecute.
            for (int i = 0; results != null && i < results.length() && !isCancelled(); i++) {
                JSONObject place = results.getJSONObject(i);
                // getJSONObject and getDouble throw when geometry or coordinates are missing, so
                // one malformed place fails the whole search.
                JSONObject loc = place.getJSONObject("geometry").getJSONObject("location");

                Venue venue = new Venue();
                venue.name = place.optString("name");
                venue.address = place.optString("vicinity");
                venue.location = new GeoPoint(loc.getDouble("lat"), loc.getDouble("lng"));
                // optDouble yields NaN when the place has no rating.
                venue.rating = place.optDouble("rating");
                venues.add(venue);

                String icon = place.optString("icon");
                // optString returns "" for a missing icon, which skips the download.
                if (icon.length() > 0 && !icons.containsKey(venue.name)) {
                    // An icon failure is only logged; the venue stays in the list without an icon.
                    try {
                        byte[] data = download(icon);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // decodeByteArray returns null for bytes it cannot decode, and such an
                        // icon is dropped.
                        if (bitmap != null) {
                            icons.put(venue.name, bitmap);
                        }
                    } catch (Exception e) {
                        activity.logger.error("Could not fetch icon for " + venue.name + ": " + e);
                    }
                }
            }

            return venues;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            activity.logger.error("Could not fetch nearby google objects: " + e);
            return null;
        }
    }

    /**
     * A failed search keeps the schools of an earlier load; the section, table and button show only
     * when there are schools.
     */
    @Override
    protected void onPostExecute(ArrayList<Venue> venues) {
        // A finishing activity gets no view changes, and its loading flag is left as it was.
        if (activity.isFinishing()) {
            return;
        }

        // Cleared before the null check, so a failed search also ends the loading state.
        activity.nearbyGoogleLoading = false;
        activity.nearbyProgressBar.setVisibility(View.GONE);

        if (venues != null) {
            activity.nearbyObjects = venues;
            // Assigns rather than merges: the static cache now holds only this search's icons,
            // shared by every SinglePropertyActivity.
            SinglePropertyActivity.bitmapCache = icons;

            for (Venue venue : venues) {
                // Rows are added in the order the service returned the places.
                activity.schoolsTable.addView(activity.buildDistanceRow(location, venue));
            }
        }

        boolean any = activity.nearbyObjects != null && activity.nearbyObjects.size() > 0;
        activity.schoolsLayout.setVisibility(any ? View.VISIBLE : View.GONE);
        activity.schoolsTable.setVisibility(any ? View.VISIBLE : View.GONE);
        activity.nearbySchoolsButton.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCancelled(ArrayList<Venue> venues) {
        // A cancelled task skips onPostExecute, so the flag is cleared here; no view changes.
        activity.nearbyGoogleLoading = false;
    }
}
