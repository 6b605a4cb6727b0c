/*
 * Maps real-estate listings between server JSON, in-memory Property objects and a local SQLite
 * cache. fromJson reads a short summary form and fromJsonFull a detailed one. Static save methods
 * write the resulting public fields into tables keyed by server id: props with propDetails,
 * propContactFDetails, propsGallery and propOpts, plus the favourite, similar and latest lists.
 * Matching load methods read them back and return null when no row matches. A second group stores
 * user-edited drafts in propsManaged with their gallery and option tables, keyed by local id;
 * every multi-statement write runs in one transaction, and ordered lists are rebuilt by
 * delete-then-insert with elemOrder taken from list position.
 */
package com.mellelio.ogledai.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class carries three shapes of data: a server listing (with the inherited serverId and
 * localId), a lightweight row of the favourite, similar or latest lists, and a locally managed
 * draft. Each loader fills only the fields its table holds and leaves the rest at their defaults,
 * so a caller must know which loader produced an instance before relying on a field.
 */
public class Property extends BaseEntity {

    private static final long serialVersionUID = 1L;
    public String title;
    /**
     * Starts as Unknown and stays so when the JSON value is neither "sale" nor "rent"; tables
     * store it as getCode() and loaders rebuild it with ListingKind.fromCode.
     */
    public ListingKind kind = ListingKind.Unknown;
    public boolean isVip;
    public boolean hasHdImages;
    public PriceType listingSource = PriceType.Unknown;

    public PropertyStatus state = PropertyStatus.Unknown;

    /**
     * Filled from the updatedOn column of the similar, latest and favourite tables, which their
     * save methods stamp with CURRENT_TIMESTAMP on every write.
     */
    public Date lastSynced;
    /**
     * Persisted in the props.lastSynced column by saveProperty and read back by loadAll; isStale
     * measures its six-hour window from this value, so an instance without it is reported stale.
     */
    public Date fetchedOn;
    /**
     * The server's revision of the listing.
     */
    public int version;
    public Date activatedOn;
    public Date publishedOn;
    public SellerType ownershipType = SellerType.Unknown;
    /**
     * In fromJsonFull, ownerSid is first read from the top-level owner_id and then replaced by
     * contact.owner_id whenever a contact object is present.
     */
    public long ownerSid;
    public long agencySid;
    public long agentSid;
    public String ownerTitle;
    public String agencyTitle;
    public String agencyNs;
    public String contactName;
    public String contactPhone;
    public String offerUri;
    public String address;
    public String countryName;
    public long citySid;
    public String cityName;
    public long countrySid;
    public String addressLine1;
    public String addressLine2;
    public String cityAreaName;
    public long cityAreaSid;
    /**
     * Set by loadAll from the joined propsFav row and forced to true by loadFavorites;
     * saveFavorite writes true to the table regardless of this field.
     */
    public boolean isFavorite;

    /**
     * Built from loc_lat and loc_lon; org.json optDouble yields NaN for a missing key, so a
     * GeoPoint can hold NaN coordinates, while the save methods write NULL coordinates only when
     * location itself is null.
     */
    public GeoPoint location;
    /**
     * Whole-number price from costs.cost; propsManaged stores it in its price column, and
     * costIsSqf goes to priceIsPerSqm there.
     */
    public int cost;
    public int costReduced;
    public boolean costIsSqf;
    public boolean costIsNegotiable;
    /**
     * Display text prepared by the server (the price key in the summary JSON, costs.cost_formatted
     * in the full form); getCostText returns it unless costIsNegotiable is set.
     */
    public String costFormatted;
    public long currencySid;
    public String buildTypeTitle;
    public long buildTypeSid;
    public String typeTitle;
    public long typeSid;
    public String refId;
    /**
     * Label-to-value pairs from contact.formatted_details or propContactFDetails; pairs with an
     * empty label or value are dropped, and a repeated label keeps only the last value seen.
     */
    public HashMap<String, String> contactDetails;
    public String agencyOwnerUri;
    public String ownerUri;
    public String avatarImgUri;

    public int area;
    public int floor;
    public String description;

    public List<DatedAmount> notes;

    /**
     * Server gallery entries reuse MediaUpload fields: filename holds the small image URI,
     * thumbFilename the big one, mimetype the panorama URI, filesize the element order and
     * uploaded the is-primary flag. fromJsonFull, saveProperty, loadGallery and getPrimaryImage
     * all depend on this mapping.
     */
    public List<MediaUpload> images;
    /**
     * Explicit URIs that the getters prefer over anything derived from images; loadSimilar puts
     * the stored thumbnail into primaryThumbUri, while the latest and favourite loaders fill
     * primaryImageUri.
     */
    public String primaryImageUri;
    public String primaryThumbUri;

    // managed
    public List<ManagedGalleryItem> managedPhotos;
    /**
     * Full option objects, looked up by local id in loadManaged and by server id in loadAll when
     * full mode is on.
     */
    public List<OptType> options;
    /**
     * Server ids of the selected options; this list, not options, is what saveProperty and
     * saveManaged persist, which is why loadManaged derives it from options so a loaded draft can
     * be saved back unchanged.
     */
    public List<Long> optionTypeIds;
    public String privateNotes;
    /**
     * Contact-type flags filled only by fromJsonFull from its contact object.
     */
    public boolean isAgency;
    public boolean isAgent;
    public boolean isPrivate;
    /**
     * Draft state columns of propsManaged, stored as 0/1 and read back as true only for 1; the
     * unsubmitted_only setting of loadManaged filters on isSubmitted.
     */
    public boolean isHidden;
    public boolean isErrorous;
    public String lastError;
    public boolean isSubmitted;
    public Date submittedOn;

    /**
     * Thumbnail of the draft's gallery row with the lowest elemOrder, filled by loadManaged's
     * subquery; null when the draft has no gallery rows.
     */
    public String primaryThumb;
    /**
     * Position within a cached list; saveSimilar and saveLatest write the list index instead of
     * this value, while saveFavorite writes it as given.
     */
    public int elemOrder;

    /**
     * Returns the largest local id in propsManaged, or 0 when the database is missing.
     */
    public static long getMaxId(SQLiteDatabase db) {
        long max_id = 0;

        if (db == null) {
            AppUtils.assertCondition(false);
        }
        else {
            // A MAX aggregate always yields exactly one row, so the count check passes even for an
            // empty table, where that row holds NULL.
            Cursor c = db.rawQuery("SELECT MAX(_id) AS maxx FROM propsManaged", null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {
                    c.moveToFirst();
                    max_id = c.getLong(c.getColumnIndex("maxx"));
                }
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return max_id;
    }

    /**
     * Builds a Property from the compact listing JSON. Only id is mandatory and must be positive;
     * every other key is optional and leaves its field at the default when absent, and at most one
     * image, from full_uri and thumb_uri, is attached.
     */
    public static Property fromJson(JSONObject jsonObject) throws JSONException {

        Property i = null;

        i = new Property();

        // getLong throws JSONException when id is missing or not numeric, so that error reaches
        // the caller before the check below.
        i.serverId = jsonObject.getLong("id");
        i.title = jsonObject.optString("title");
        i.version = jsonObject.optInt("version");

        // A non-positive id is rejected: if assertCondition returns, the method yields null
        // instead of a partial object.
        if (i.serverId < 1) {
            AppUtils.assertCondition(false);
            return null;
        }

        // activated on
        String activated_on = jsonObject.optString("activated_on");
        // optString returns an empty string for a missing key, which isNullOrEmpty catches, so an
        // absent date leaves the field null instead of going to the parser.
        if (!StringUtils.isNullOrEmpty(activated_on)) {
            i.activatedOn = AppUtils.parseDateTime(activated_on);
        }

        // published on
        String published_on = jsonObject.optString("published_on");
        if (!StringUtils.isNullOrEmpty(published_on)) {
            i.publishedOn = AppUtils.parseDateTime(published_on);
        }

        // kind
        String kind = jsonObject.optString("kind");
        // Only the exact, case-sensitive values "sale" and "rent" are recognised; "Sale" or
        // "lease", for example, leave the kind Unknown.
        ListingKind kind_ik = ListingKind.Unknown;

        if (!StringUtils.isNullOrEmpty(kind)) {

            if (kind.equals("sale")) {
                kind_ik = ListingKind.Sale;
            } else if (kind.equals("rent")) {
                kind_ik = ListingKind.Rental;
            }
        }

        i.kind = kind_ik;

        // owner
        i.ownerSid = jsonObject.optLong("owner_id");
        i.agencySid = jsonObject.optLong("agency_id");

        // Same exact-match rule: "private", "agency" and "agent" map to their SellerType, and
        // anything else or a missing key stays Unknown.
        String owned_by = jsonObject.optString("owned_by");
        SellerType owner_type_it = SellerType.Unknown;

        if (!StringUtils.isNullOrEmpty(owned_by)) {

            switch (owned_by) {
                case "private":
                    owner_type_it = SellerType.Private;
                    break;
                case "agency":
                    owner_type_it = SellerType.Agency;
                    break;
                case "agent":
                    owner_type_it = SellerType.Agent;
                    break;
            }
        }

        i.ownershipType = owner_type_it;
        i.isVip = jsonObject.optBoolean("is_vip");
        i.hasHdImages = jsonObject.optBoolean("has_hd_images");

        i.area = jsonObject.optInt("area");
        i.typeSid = jsonObject.optLong("prop_type_id");
        i.floor = jsonObject.optInt("floor");
        i.addressLine1 = jsonObject.optString("address_line_1");
        i.address = jsonObject.optString("address");
        i.countryName = jsonObject.optString("country_name");
        i.cityName = jsonObject.optString("city_name");
        i.cityAreaName = jsonObject.optString("area_name");
        i.typeTitle = jsonObject.optString("prop_type_name");
        i.buildTypeTitle = jsonObject.optString("prop_build_type_name");

        // Coordinates are read flat from this object here, unlike fromJsonFull, which reads them
        // from a nested location object.
        double lat = jsonObject.optDouble("loc_lat");
        double lon = jsonObject.optDouble("loc_lon");
        i.location = new GeoPoint(lat, lon);

        i.costFormatted = jsonObject.optString("price");
        i.offerUri = jsonObject.optString("offer_uri");

        // Costs arrive as a nested object; without it cost and costReduced stay 0, the flags false
        // and currencySid 0, while costFormatted still comes from the top-level price key.
        JSONObject costs = jsonObject.optJSONObject("costs");

        if (costs != null) {
            i.cost = costs.optInt("cost");
            i.costReduced = costs.optInt("cost_reduced");
            i.costIsSqf = costs.optBoolean("per_sqf");
            i.currencySid = costs.optLong("currency_id");
            i.costIsNegotiable = costs.optBoolean("is_negotiable");
        }

        // The list is always created, so callers get an empty list rather than null when full_uri
        // is missing; thumb_uri alone does not create an entry.
        i.images = new ArrayList<MediaUpload>();

        MediaUpload img = null;
        String full_uri = jsonObject.optString("full_uri");
        String thumb_uri = jsonObject.optString("thumb_uri");
        if (!StringUtils.isNullOrEmpty(full_uri)) {

            img = new MediaUpload();
            img.thumbFilename = full_uri;
            img.filename = thumb_uri;
            img.mediaType = MediaType.Image;
            // uploaded doubles as the primary flag, so getPrimaryImage returns this single entry
            // and the primary URI getters fall back to it.
            img.uploaded = true;

            i.images.add(img);

            i.primaryImageUri = full_uri;
            i.primaryThumbUri = thumb_uri;
        }

        return i;
    }

    /**
     * Reads the cached similar-listings list for one source listing in its saved order. Returns
     * null for a missing database, a non-positive id or no rows; otherwise each row becomes a
     * lightweight Property without owner, location or cost amounts.
     */
    public static ArrayList<Property> loadSimilar(SQLiteDatabase db, Long similarToSid) {

        ArrayList<Property> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (similarToSid < 1) {
            AppUtils.assertCondition(false);
        } else {
            ret = new ArrayList<>();

            // similarToSid is a Long that is unboxed by the check above, so a null argument throws
            // there; here it is appended as a plain number.
            String q = "SELECT propsSimilar.* FROM propsSimilar " +
                    " WHERE propsSimilar.similarToSid = " + similarToSid +
                    " ORDER BY propsSimilar.elemOrder ASC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    // A fresh cursor sits before the first row, so moveToNext visits every row
                    // starting with the first.
                    while (c.moveToNext()) {
                        Property i = new Property();

                        i.localId = c.getInt(c.getColumnIndex("_id"));
                        i.serverId = c.getInt(c.getColumnIndex("sId"));
                        i.title = c.getString(c.getColumnIndex("title"));
                        i.address = c.getString(c.getColumnIndex("address"));
                        i.costFormatted = c.getString(c.getColumnIndex("costFormatted"));
                        i.costIsSqf = (c.getInt(c.getColumnIndex("costIsSqf")) == 1);
                        i.costIsNegotiable = (c.getInt(c.getColumnIndex("costIsNegotiable")) == 1);
                        i.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
                        i.kind = ListingKind.fromCode(c.getInt(c.getColumnIndex("kind")));
                        i.lastSynced = AppUtils.parseDateTime(c.getString(c.getColumnIndex("updatedOn")));
                        // saveSimilar stores primaryThumbUri in the primaryImageUri column, so
                        // reading it back into primaryThumbUri restores the same field.
                        i.primaryThumbUri = c.getString(c.getColumnIndex("primaryImageUri"));

                        ret.add(i);
                    }
                } else {
                    // No matching rows gives null, not an empty list, so callers must check for
                    // null before iterating.
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Loads locally managed drafts, newest local id first, optionally filtered by server ids,
     * local ids, submission state and owner. Each returned row triggers two more queries, for its
     * options and its gallery, so the work grows with the number of drafts.
     */
    public static ArrayList<Property> loadManaged(
            SQLiteDatabase db, List<Long> ids, List<Integer> local_ids, HashMap<String, String> settings) {

        ArrayList<Property> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {

            // The flag is on only when settings maps unsubmitted_only to the exact string "1"; any
            // other value, a missing key or null settings lists every draft.
            boolean unsubmittedOnly =
                    (settings != null && settings.get("unsubmitted_only") != null &&
                            settings.get("unsubmitted_only").equals("1"));

            ret = new ArrayList<>();

            // The correlated subquery picks the thumbFilename of the gallery row with the lowest
            // elemOrder, or NULL when there is none; "WHERE 1" is always true so each optional
            // filter below can simply append " AND ...".
            String q = "" +
                    "SELECT propsManaged.*," +
                    "(SELECT propsManagedGallery.thumbFilename" +
                    " FROM propsManagedGallery" +
                    " WHERE propsManagedGallery.propId = propsManaged._id" +
                    " ORDER BY elemOrder ASC" +
                    " LIMIT 1) AS primary_thumb " +
                    " FROM propsManaged" +
                    " WHERE 1";

            // Both id filters combine with AND, so passing server ids and local ids keeps only
            // rows matching both lists; a null or empty list adds no filter.
            if (ids != null && ids.size() > 0) {

                q += " AND sId IN (" + StringUtils.join(ids, ',') + ")";
            }

            if (local_ids != null && local_ids.size() > 0) {

                q += " AND _id IN (" + StringUtils.join(local_ids, ',') + ")";
            }

            if (unsubmittedOnly) {
                q += " AND isSubmitted <> 1";
            }

            // Besides unsubmitted_only, owner_id is the one settings key read here; its value goes
            // through com.valrario.lightcast.h.d.a before being appended inside parentheses.
            if ((settings != null) && (
                    (settings.containsKey("owner_id")))) {

                q += " AND (";

                if (settings.containsKey("owner_id")) {
                    q += "ownerSid = " + com.valrario.lightcast.h.d.a(settings.get("owner_id"));
                }
                q += ") ";
            }

            // Descending _id puts the drafts with the highest local ids first.
            q += " ORDER BY propsManaged._id DESC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        Property i = new Property();

                        i.localId = c.getInt(c.getColumnIndex("_id"));
                        i.serverId = c.getInt(c.getColumnIndex("sId"));
                        i.ownerSid = c.getLong(c.getColumnIndex("ownerSid"));
                        i.agencySid = c.getLong(c.getColumnIndex("agencySid"));
                        i.agentSid = c.getLong(c.getColumnIndex("agentSid"));

                        i.title = c.getString(c.getColumnIndex("title"));
                        i.primaryThumb = c.getString(c.getColumnIndex("primary_thumb"));
                        i.kind = ListingKind.fromCode(c.getInt(c.getColumnIndex("kind")));
                        i.typeSid = c.getLong(c.getColumnIndex("typeSid"));
                        i.isSubmitted = (c.getInt(c.getColumnIndex("isSubmitted")) == 1);
                        i.isHidden = (c.getInt(c.getColumnIndex("isHidden")) == 1);
                        i.submittedOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("submittedOn")));
                        i.isErrorous = (c.getInt(c.getColumnIndex("isErrorous")) == 1);
                        i.lastError = c.getString(c.getColumnIndex("lastError"));

                        i.buildTypeSid = c.getLong(c.getColumnIndex("buildingTypeSid"));
                        i.refId = c.getString(c.getColumnIndex("refId"));
                        i.cost = c.getInt(c.getColumnIndex("price"));
                        i.currencySid = c.getLong(c.getColumnIndex("currencySid"));
                        i.costIsNegotiable = (c.getInt(c.getColumnIndex("priceIsNegotiable")) == 1);
                        i.costIsSqf = (c.getInt(c.getColumnIndex("priceIsPerSqm")) == 1);
                        i.area = c.getInt(c.getColumnIndex("area"));
                        i.floor = c.getInt(c.getColumnIndex("floor"));
                        i.privateNotes = c.getString(c.getColumnIndex("privateNotes"));
                        i.description = c.getString(c.getColumnIndex("description"));

                        double lat = c.getDouble(c.getColumnIndex("posLat"));
                        double lon = c.getDouble(c.getColumnIndex("posLon"));
                        i.location = new GeoPoint(lat, lon);

                        i.countrySid = c.getLong(c.getColumnIndex("countrySid"));
                        i.citySid = c.getLong(c.getColumnIndex("citySid"));
                        i.cityAreaSid = c.getLong(c.getColumnIndex("cityAreaSid"));
                        i.addressLine1 = c.getString(c.getColumnIndex("addressLine1"));

                        // Options are looked up by local id and their server ids copied into
                        // optionTypeIds, because saveManaged persists only that id list; if the
                        // lookup yields null, optionTypeIds stays null and a later saveManaged
                        // clears the draft's option rows without adding any.
                        i.options = OptType.findByPropId(db, i.localId, null);

                        if (i.options != null) {
                            List<Long> opt_ids = new ArrayList<>();
                            for (OptType x : i.options) {
                                opt_ids.add(x.serverId);
                            }

                            i.optionTypeIds = opt_ids;
                        }

                        i.managedPhotos = ManagedGalleryItem.findByPropId(db, i.localId, null);

                        i.ownershipType = SellerType.fromCode(c.getInt(c.getColumnIndex("ownershipType")));

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Returns the stored contact label/value pairs for one server listing. The result is null for
     * a missing database, a non-positive id or no rows; if rows exist but each one has an empty
     * label or value, an empty map is returned instead.
     */
    public static HashMap<String, String> loadContactDetails(SQLiteDatabase db,
                                                             Long propertySid,
                                                             HashMap<String, String> settings) {

        HashMap<String, String> ret;

        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (propertySid < 1) {
            AppUtils.assertCondition(false);
        } else {

            ret = new HashMap<>();

            String q = "SELECT propContactFDetails.* FROM propContactFDetails " +
                    " WHERE propContactFDetails.propSid = " + propertySid +
                    " ORDER BY propContactFDetails.elemOrder ASC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {

                        String title = c.getString(c.getColumnIndex("title"));
                        String value = c.getString(c.getColumnIndex("value"));

                        // The map is keyed by label, so when two rows share a label the one read
                        // later, with the higher elemOrder, wins; a HashMap also drops the
                        // elemOrder sequence.
                        if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(value)) {
                            ret.put(title, value);
                        }
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Removes one draft together with its gallery and option rows by local id; a missing database
     * or a non-positive id runs no SQL.
     */
    public static void deleteManaged(SQLiteDatabase db, int prop_local_id) {
        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (prop_local_id < 1) {
            AppUtils.assertCondition(false);
        } else {

            db.beginTransaction();

            try {
                // Child rows are deleted first and all three deletes share one transaction; if any
                // statement throws, endTransaction runs without setTransactionSuccessful and every
                // delete is rolled back.
                db.execSQL("DELETE FROM propsManagedGallery WHERE propId = ?", new Object[]{prop_local_id});
                db.execSQL("DELETE FROM propsManagedOpts WHERE propId = ?", new Object[]{prop_local_id});
                db.execSQL("DELETE FROM propsManaged WHERE _id = ?", new Object[]{prop_local_id});

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes the error columns of one draft row; a missing database or a non-positive local id
     * runs no SQL.
     */
    public static void setError(SQLiteDatabase db, int prop_local_id, boolean is_errorous, String last_error) {
        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (prop_local_id < 1) {
            AppUtils.assertCondition(false);
        } else {
            String q;

            q = "UPDATE propsManaged SET isErrorous = ?, lastError = ? WHERE _id = ?";

            db.execSQL(q, new Object[]{!is_errorous, last_error, prop_local_id});
        }
    }

    public static void saveFavorite(SQLiteDatabase db, Property p) {
        saveProperty(db, p, false);
    }

    /**
     * Adds or removes one favourite entry keyed by the listing's server id: synced false deletes
     * it, synced true writes a snapshot of the list-display fields that loadFavorites,
     * loadFavoriteIds and isFavorite later read.
     */
    public static void saveFavorite(
            SQLiteDatabase db, Property p, boolean synced) {

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (!synced) {
            // Removing a listing that has no favourite row matches nothing and changes nothing.
            String q = "DELETE FROM propsFav WHERE propSid = ?";

            db.execSQL(q, new Object[]{p.serverId});
        } else {
            String q;

            // REPLACE first deletes any row that collides with the new one on a unique constraint,
            // so in that case createdOn is reset along with every other column.
            q = "REPLACE INTO propsFav (propSid, createdOn, isFavorite, kind, title," +
                    " address, costFormatted, costIsSqf, costIsNegotiable, updatedOn," +
                    " elemOrder, primaryImageUri, isVip, hasHdImages) VALUES" +
                    "(?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)";

            // The image column is filled through getPrimaryImageUri, so an entry falls back to the
            // primary gallery image when primaryImageUri is unset.
            db.execSQL(q, new Object[]{p.serverId, true, p.kind.getCode(), p.title, p.address,
                    p.costFormatted, p.costIsSqf, p.costIsNegotiable,
                    p.elemOrder, p.getPrimaryImageUri(), p.isVip, p.hasHdImages});
        }
    }

    /**
     * Replaces the cached list of listings similar to similarToSid with properties, in list order.
     * A null list only clears that source's entries, and a missing database or non-positive id
     * leaves the table untouched.
     */
    public static void saveSimilar(SQLiteDatabase db, Long similarToSid, List<Property> properties) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (similarToSid < 1) {
            AppUtils.assertCondition(false);
            return;
        }

        db.beginTransaction();

        try {

            // The delete and the inserts share one transaction, so a failure in any insert also
            // rolls back the delete and leaves the previous list in place.
            db.execSQL("DELETE FROM propsSimilar WHERE similarToSid = ?", new Object[]{similarToSid});

            if (properties != null) {

                // The position counter, not p.elemOrder, becomes elemOrder: for [A, B, C] the rows
                // get 0, 1 and 2, and loadSimilar's ORDER BY elemOrder returns them as A, B, C.
                int i = 0;

                for (Property p : properties) {

                    db.execSQL("INSERT INTO propsSimilar (sId, similarToSid, kind, title, address," +
                                    " costFormatted, costIsSqf, costIsNegotiable, updatedOn, elemOrder, primaryImageUri)" +
                                    " VALUES(?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?)",
                            new Object[]{p.serverId,
                                    similarToSid,
                                    p.kind.getCode(),
                                    p.title,
                                    p.address,
                                    p.costFormatted,
                                    p.costIsSqf,
                                    p.costIsNegotiable,
                                    i,
                                    p.primaryThumbUri});

                    i++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rebuilds the whole propsLatest table from properties in list order, with the same
     * delete-then-insert transaction as saveSimilar plus the isVip and hasHdImages flags; a null
     * list leaves the table empty.
     */
    public static void saveLatest(SQLiteDatabase db, List<Property> properties) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        db.beginTransaction();

        try {

            // clear previous entries
            db.execSQL("DELETE FROM propsLatest", new Object[0]);

            if (properties != null) {

                int i = 0;

                for (Property p : properties) {

                    db.execSQL("INSERT INTO propsLatest (sId, kind, title, address," +
                                    " costFormatted, costIsSqf, costIsNegotiable, updatedOn, elemOrder," +
                                    " primaryImageUri, isVip, hasHdImages)" +
                                    " VALUES(?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)",
                            new Object[]{
                                    p.serverId,
                                    p.kind.getCode(),
                                    p.title,
                                    p.address,
                                    p.costFormatted,
                                    p.costIsSqf,
                                    p.costIsNegotiable,
                                    i,
                                    p.primaryImageUri,
                                    p.isVip,
                                    p.hasHdImages});

                    i++;
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when a propsFav row exists for the given server id; a missing database or a
     * non-positive id yields false once the assertion returns.
     */
    public static boolean isFavorite(SQLiteDatabase db, long propId) {

        boolean isFav = false;

        if ((db == null) || (propId < 1)) {
            AppUtils.assertCondition(false);
        } else {
            String q = "SELECT propsFav.* FROM propsFav WHERE propSid = " + propId;

            Cursor c = db.rawQuery(q, null);
            try {
                if ((c != null) && (c.getCount() >= 1)) {
                    isFav = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return isFav;
    }

    /**
     * Counts managed gallery items of type Panorama; it reads managedPhotos, not images, so it
     * returns 0 unless managedPhotos was filled, as loadManaged does.
     */
    public int countPanoramas() {

        int ret = 0;

        if (managedPhotos != null && managedPhotos.size() >= 1) {
            for (ManagedGalleryItem it : managedPhotos) {
                if (it.mediaType == MediaType.Panorama)
                    ret++;
            }
        }

        return ret;
    }

    /**
     * Builds a Property from the detailed listing JSON, reading nested contact, location, costs,
     * options and images objects. Only id is required; a non-positive id is not rejected here, and
     * each missing nested object leaves its fields at their defaults.
     */
    public static Property fromJsonFull(JSONObject jsonObject) throws JSONException {

        Property i;

        i = new Property();

        i.serverId = jsonObject.getLong("id");
        i.title = jsonObject.optString("title");
        i.version = jsonObject.optInt("version");
        i.activatedOn = AppUtils.parseDateTime(jsonObject.optString("activated_on"));
        i.publishedOn = AppUtils.parseDateTime(jsonObject.optString("published_on"));

        // Matching is exact and case-sensitive; an unlisted or missing state leaves the Unknown
        // default in place.
        String state = jsonObject.optString("state");

        if (!StringUtils.isNullOrEmpty(state)) {
            switch (state) {
                case "initial":
                    i.state = PropertyStatus.Initial;
                    break;
                case "photo_draft":
                    i.state = PropertyStatus.PhotoDraft;
                    break;
                case "active":
                    i.state = PropertyStatus.Active;
                    break;
                case "expired":
                    i.state = PropertyStatus.Expired;
                    break;
                case "disabled":
                    i.state = PropertyStatus.Disabled;
                    break;
                case "photos_uploaded":
                    i.state = PropertyStatus.PhotosUploaded;
                    break;
                case "processing":
                    i.state = PropertyStatus.Processing;
                    break;
                case "processed":
                    i.state = PropertyStatus.Processed;
                    break;
                case "admin_disabled":
                    i.state = PropertyStatus.AdminDisabled;
                    break;
            }
        }

        String prop_kind = jsonObject.optString("prop_kind");

        // The key here is prop_kind, not kind as in the summary form; when it is absent the field
        // keeps its Unknown default.
        if (!StringUtils.isNullOrEmpty(prop_kind)) {
            ListingKind pk = ListingKind.Unknown;

            if (prop_kind.equals("sale")) {
                pk = ListingKind.Sale;
            } else if (prop_kind.equals("rent")) {
                pk = ListingKind.Rental;
            }

            i.kind = pk;
        }

        i.isVip = jsonObject.optBoolean("is_vip");
        i.hasHdImages = jsonObject.optBoolean("has_hd_images");

        String owned_by = jsonObject.optString("owned_by");
        i.isHidden = jsonObject.optBoolean("is_hidden");

        if (!StringUtils.isNullOrEmpty(owned_by)) {
            SellerType ot = SellerType.Unknown;

            switch (owned_by) {
                case "private":
                    ot = SellerType.Private;
                    break;
                case "agency":
                    ot = SellerType.Agency;
                    break;
                case "agent":
                    ot = SellerType.Agent;
                    break;
            }

            i.ownershipType = ot;
        }

        // ownerSid set here is overwritten from contact.owner_id below whenever a contact object
        // exists, and optLong gives 0 if that nested key is missing.
        i.agencySid = jsonObject.optLong("agency_id");
        i.ownerSid = jsonObject.optLong("owner_id");

        i.offerUri = jsonObject.optString("offer_uri");

        JSONObject contact = jsonObject.optJSONObject("contact");

        if (contact != null) {

            i.isAgency = contact.optBoolean("is_agency");
            i.isAgent = contact.optBoolean("is_agent");
            i.isPrivate = contact.optBoolean("is_private");
            i.ownerTitle = contact.optString("owner_title");
            i.ownerSid = contact.optLong("owner_id");
            i.agencyTitle = contact.optString("agency_title");
            i.agencyNs = contact.optString("agency_ns");

            i.contactName = contact.optString("primary_contact");
            i.contactPhone = contact.optString("primary_contact_phone");

            i.agencyOwnerUri = contact.optString("agency_owner_href");
            i.ownerUri = contact.optString("owner_href");

            i.avatarImgUri = contact.optString("avatar_img");

            // contactDetails stays null when there is no contact object, but becomes an empty map
            // when contact exists without usable formatted_details.
            HashMap<String, String> details_hm = new HashMap<>();

            JSONArray formatted_details = contact.optJSONArray("formatted_details");

            if (formatted_details != null) {

                for (int j = 0; j < (formatted_details.length()); j++) {
                    JSONObject fd = formatted_details.getJSONObject(j);

                    if (fd != null) {
                        String title = fd.optString("title");
                        String value = fd.optString("value");

                        if (!StringUtils.isNullOrEmpty(title) && !StringUtils.isNullOrEmpty(value)) {
                            details_hm.put(title, value);
                        }
                    }
                }
            }

            i.contactDetails = details_hm;
        }

        // Without a location object, location stays null, and saveProperty then stores NULL
        // coordinates.
        JSONObject location = jsonObject.optJSONObject("location");

        if (location != null) {
            i.countrySid = location.optLong("country_id");
            i.countryName = location.optString("country_title");
            i.citySid = location.optLong("city_id");
            i.cityName = location.optString("city_title");
            i.cityAreaSid = location.optLong("city_area_id");
            i.cityAreaName = location.optString("city_area_title");

            double lat = location.optDouble("loc_lat");
            double lon = location.optDouble("loc_lon");
            i.location = new GeoPoint(lat, lon);

            i.address = location.optString("address");
            i.addressLine1 = location.optString("address_line_1");
            i.addressLine2 = location.optString("address_line_2");
        }

        JSONObject costs = jsonObject.optJSONObject("costs");

        if (costs != null) {

            i.cost = costs.optInt("cost");
            i.costIsNegotiable = costs.optBoolean("is_negotiable");
            i.costReduced = costs.optInt("cost_reduced");
            i.costIsSqf = costs.optBoolean("per_sqf");

            i.currencySid = costs.optLong("currency_id");
            i.costFormatted = costs.optString("cost_formatted");
        }

        // Each entry is read as a string and parsed, so both "12" and 12 give 12L, while a
        // non-numeric entry throws NumberFormatException out of this method.
        JSONArray options = jsonObject.optJSONArray("options");

        if (options != null && options.length() > 0) {

            List<Long> opt_ids = new ArrayList<>();

            for (int j = 0; j < options.length(); j++) {
                Long l = Long.parseLong(options.optString(j));
                opt_ids.add(l);
            }

            i.optionTypeIds = opt_ids;
        }

        i.typeSid = jsonObject.optLong("type_id");
        i.typeTitle = jsonObject.optString("type_title");
        i.buildTypeSid = jsonObject.optLong("build_type_id");
        i.buildTypeTitle = jsonObject.optString("build_type_title");
        i.area = jsonObject.optInt("area");
        i.refId = jsonObject.optString("ref_id");
        i.floor = jsonObject.optInt("floor");
        i.description = jsonObject.optString("description");

        // Images keep server order in the list; each entry's own elem_order goes into filesize,
        // which saveProperty writes as the gallery elemOrder, and an element that is not an object
        // makes getJSONObject throw.
        JSONArray images = jsonObject.optJSONArray("images");

        if (images != null && images.length() > 0) {

            List<MediaUpload> image_entries = new ArrayList<>();

            for (int j = 0; j < images.length(); j++) {
                JSONObject imgj = images.getJSONObject(j);

                MediaUpload e = new MediaUpload();

                e.serverId = imgj.optLong("id");
                e.title = imgj.optString("title");
                // Only the type "pano" becomes Panorama; any other or missing type is treated as
                // Image.
                e.mediaType = (imgj.optString("type") != null &&
                        imgj.optString("type").equals("pano")) ?
                        MediaType.Panorama : MediaType.Image;
                e.uploaded = imgj.optBoolean("is_primary");
                e.filesize = imgj.optInt("elem_order");

                e.filename = imgj.optString("small_img_uri");
                e.thumbFilename = imgj.optString("big_img_uri");
                e.mimetype = imgj.optString("pano_uri");

                image_entries.add(e);
            }

            i.images = image_entries;
        }

        return i;
    }

    /**
     * Reads the cached latest-listings list in saved order; returns null when the table is empty
     * or the database is missing.
     */
    public static ArrayList<Property> loadLatest(SQLiteDatabase db) {
        ArrayList<Property> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {
            ret = new ArrayList<>();

            String q = "SELECT propsLatest.* FROM propsLatest " +
                    " ORDER BY propsLatest.elemOrder ASC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        Property i = new Property();

                        i.localId = c.getInt(c.getColumnIndex("_id"));
                        i.serverId = c.getInt(c.getColumnIndex("sId"));
                        i.title = c.getString(c.getColumnIndex("title"));
                        i.address = c.getString(c.getColumnIndex("address"));
                        i.isVip = (c.getInt(c.getColumnIndex("isVip")) == 1);
                        i.hasHdImages = (c.getInt(c.getColumnIndex("hasHdImages")) == 1);
                        i.costFormatted = c.getString(c.getColumnIndex("costFormatted"));
                        i.costIsSqf = (c.getInt(c.getColumnIndex("costIsSqf")) == 1);
                        i.costIsNegotiable = (c.getInt(c.getColumnIndex("costIsNegotiable")) == 1);
                        i.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
                        i.kind = ListingKind.fromCode(c.getInt(c.getColumnIndex("kind")));
                        i.lastSynced = AppUtils.parseDateTime(c.getString(c.getColumnIndex("updatedOn")));
                        i.primaryImageUri = c.getString(c.getColumnIndex("primaryImageUri"));

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Reads the cached gallery of one server listing by elemOrder, mapping smallImageUri into
     * filename, bigImageUri into thumbFilename, panoUri into mimetype, elemOrder into filesize and
     * isPrimary into uploaded, the same mapping fromJsonFull uses. Returns null for no rows, a
     * missing database or a non-positive id.
     */
    public static ArrayList<MediaUpload> loadGallery(SQLiteDatabase db,
                                                     Long propSid,
                                                     HashMap<String, String> settings) {

        ArrayList<MediaUpload> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (propSid < 1) {
            AppUtils.assertCondition(false);
        } else {
            ret = new ArrayList<>();

            String q = "SELECT propsGallery.* FROM propsGallery " +
                    " WHERE propsGallery.propSid = " + propSid +
                    " ORDER BY propsGallery.elemOrder ASC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        MediaUpload i = new MediaUpload();

                        i.localId = c.getInt(c.getColumnIndex("_id"));
                        i.serverId = c.getInt(c.getColumnIndex("sId"));
                        i.title = c.getString(c.getColumnIndex("title"));
                        i.filesize = c.getInt(c.getColumnIndex("elemOrder"));

                        i.mediaType = MediaType.fromCode(c.getInt(c.getColumnIndex("itemType")));

                        i.uploaded = (c.getInt(c.getColumnIndex("isPrimary")) == 1);

                        i.filename = c.getString(c.getColumnIndex("smallImageUri"));
                        i.thumbFilename = c.getString(c.getColumnIndex("bigImageUri"));
                        i.mimetype = c.getString(c.getColumnIndex("panoUri"));

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Loads cached server listings, VIP first and then by newest activation, optionally filtered
     * by server ids, local ids and an owner-or-agency condition. With settings full set to "1" it
     * also joins propDetails and loads contact details, options and gallery for each row, three
     * extra queries per listing.
     */
    public static ArrayList<Property> loadAll(
            SQLiteDatabase db, List<Long> ids, List<Integer> local_ids, HashMap<String, String> settings) {

        ArrayList<Property> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {

            boolean full = (settings != null && settings.get("full") != null &&
                    settings.get("full").equals("1"));

            ret = new ArrayList<>();

            // Both joins are LEFT JOINs, so listings without a favourite or details row are still
            // returned with NULL in the joined columns; isFavorite becomes true only when its
            // column holds 1.
            String q = "SELECT props.*, propsFav.isFavorite " +
                    (full ? ", propDetails.offerUri, propDetails.description1," +
                            " propDetails.agencyOwnerUri, propDetails.ownerUri, propDetails.avatarImgUri " : "") +
                    " FROM props" +
                    " LEFT JOIN propsFav ON props.sId = propsFav.propSid " +
                    (full ? " LEFT JOIN propDetails ON props._id = propDetails.propId " : "") +
                    " WHERE 1";

            if (ids != null && ids.size() > 0) {

                q += " AND sId IN (" + StringUtils.join(ids, ',') + ")";
            }

            if (local_ids != null && local_ids.size() > 0) {

                q += " AND _id IN (" + StringUtils.join(local_ids, ',') + ")";
            }

            // owner_id and agency_id share one parenthesised group joined by OR, so with both
            // present a listing matches if either column matches; each value goes through
            // com.valrario.lightcast.h.d.a first.
            if ((settings != null) && (
                    (settings.containsKey("owner_id")) ||
                            (settings.containsKey("agency_id")))) {

                q += " AND (";

                // param_added decides whether " OR " is needed, so agency_id alone yields
                // "(agencySid = …)" with no leading operator.
                boolean param_added = false;

                if (settings.containsKey("owner_id")) {
                    param_added = true;

                    q += "ownerSid = " + com.valrario.lightcast.h.d.a(settings.get("owner_id"));
                }

                if (settings.containsKey("agency_id")) {

                    if (param_added) {
                        q += " OR ";
                    }

                    q += "agencySid = " + com.valrario.lightcast.h.d.a(settings.get("agency_id"));
                }

                q += ") ";
            }

            q += " ORDER BY props.isVip DESC, props.activatedOn DESC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        Property i = new Property();

                        i.localId = c.getInt(c.getColumnIndex("_id"));
                        i.serverId = c.getInt(c.getColumnIndex("sId"));
                        i.title = c.getString(c.getColumnIndex("title"));
                        i.version = c.getInt(c.getColumnIndex("version"));
                        // The props.lastSynced column feeds fetchedOn, the value isStale checks.
                        i.fetchedOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("lastSynced")));
                        i.activatedOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("activatedOn")));
                        i.publishedOn = AppUtils.parseDateTime(c.getString(c.getColumnIndex("publishedOn")));
                        i.kind = ListingKind.fromCode(c.getInt(c.getColumnIndex("kind")));
                        i.isFavorite = (c.getInt(c.getColumnIndex("isFavorite")) == 1);
                        i.isVip = (c.getInt(c.getColumnIndex("isVip")) == 1);
                        i.hasHdImages = (c.getInt(c.getColumnIndex("hasHdImages")) == 1);

                        i.state = PropertyStatus.fromCode(c.getInt(c.getColumnIndex("state")));
                        i.ownershipType = SellerType.fromCode(c.getInt(c.getColumnIndex("ownershipType")));

                        i.ownerSid = c.getLong(c.getColumnIndex("ownerSid"));
                        i.agencySid = c.getLong(c.getColumnIndex("agencySid"));

                        i.ownerTitle = c.getString(c.getColumnIndex("ownerTitle"));
                        i.agencyTitle = c.getString(c.getColumnIndex("agencyTitle"));
                        i.agencyNs = c.getString(c.getColumnIndex("agencyNs"));
                        i.contactName = c.getString(c.getColumnIndex("contactName"));
                        i.contactPhone = c.getString(c.getColumnIndex("contactPhone"));
                        i.address = c.getString(c.getColumnIndex("address"));
                        i.countryName = c.getString(c.getColumnIndex("countryName"));
                        i.countrySid = c.getLong(c.getColumnIndex("countrySid"));
                        i.cityName = c.getString(c.getColumnIndex("cityName"));
                        i.citySid = c.getLong(c.getColumnIndex("citySid"));
                        i.cityAreaName = c.getString(c.getColumnIndex("cityAreaName"));
                        i.cityAreaSid = c.getLong(c.getColumnIndex("cityAreaSid"));

                        double lat = c.getDouble(c.getColumnIndex("locLat"));
                        double lon = c.getDouble(c.getColumnIndex("locLon"));
                        i.location = new GeoPoint(lat, lon);

                        i.costFormatted = c.getString(c.getColumnIndex("costFormatted"));
                        i.cost = c.getInt(c.getColumnIndex("cost"));
                        i.costReduced = c.getInt(c.getColumnIndex("costReduced"));
                        i.costIsSqf = (c.getInt(c.getColumnIndex("costIsSqf")) == 1);
                        i.costIsNegotiable = (c.getInt(c.getColumnIndex("costIsNegotiable")) == 1);
                        i.currencySid = c.getLong(c.getColumnIndex("currencySid"));
                        i.buildTypeTitle = c.getString(c.getColumnIndex("buildTypeTitle"));
                        i.buildTypeSid = c.getLong(c.getColumnIndex("buildTypeSid"));
                        i.typeTitle = c.getString(c.getColumnIndex("typeTitle"));
                        i.typeSid = c.getLong(c.getColumnIndex("typeSid"));
                        i.refId = c.getString(c.getColumnIndex("refId"));
                        i.area = c.getInt(c.getColumnIndex("area"));
                        i.floor = c.getInt(c.getColumnIndex("floor"));
                        i.primaryImageUri = c.getString(c.getColumnIndex("primaryImageUri"));

                        // Nested data is looked up by server id, matching how saveProperty keys
                        // contact, gallery and option rows; the description comes from the
                        // description1 column of propDetails.
                        if (full) {
                            i.offerUri = c.getString(c.getColumnIndex("offerUri"));
                            i.agencyOwnerUri = c.getString(c.getColumnIndex("agencyOwnerUri"));
                            i.ownerUri = c.getString(c.getColumnIndex("ownerUri"));
                            i.avatarImgUri = c.getString(c.getColumnIndex("avatarImgUri"));

                            i.description = c.getString(c.getColumnIndex("description1"));

                            i.contactDetails = Property.loadContactDetails(db, i.serverId, null);
                            i.options = OptType.findByPropSid(db, i.serverId, null);
                            i.images = Property.loadGallery(db, i.serverId, null);
                        }

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Deletes one cached listing with its gallery and option rows by server id in a single
     * transaction, so either all three deletes apply or none.
     */
    public static void deleteProperty(SQLiteDatabase db, long property_sid) {

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {

            db.beginTransaction();

            try {
                db.execSQL("DELETE FROM props WHERE sId = ?", new Object[]{property_sid});
                db.execSQL("DELETE FROM propsGallery WHERE propSid = ?", new Object[]{property_sid});
                db.execSQL("DELETE FROM propOpts WHERE propSid = ?", new Object[]{property_sid});

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes each managed gallery item's current elemOrder back to propsManagedGallery; a null
     * Property, a null or empty list does nothing.
     */
    public static void updateGalleryOrder(SQLiteDatabase db, Property p) {

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (p == null) {
            AppUtils.assertCondition(false);
        } else if (p.managedPhotos != null && p.managedPhotos.size() >= 1) {

            db.beginTransaction();

            try {
                for (ManagedGalleryItem i : p.managedPhotos) {
                    // Items without a local id have no row yet and are skipped.
                    if (i.localId >= 1) {
                        db.execSQL("UPDATE propsManagedGallery SET elemOrder = ? WHERE _id = ?",
                                new Object[]{i.elemOrder, i.localId});
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes a server listing into props and, depending on saveNested, its details, contact pairs,
     * gallery and options, all in one transaction keyed by server id.
     */
    public static void saveProperty(SQLiteDatabase db, Property p, boolean saveNested) {

        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (p == null) {
            AppUtils.assertCondition(false);
        } else {

            db.beginTransaction();

            // The _id comes from a subquery on sId, which is why serverId is bound twice at the
            // start: re-saving a known listing keeps its local _id, which propDetails refers to,
            // while a new listing gets NULL and SQLite assigns a fresh rowid. REPLACE rewrites the
            // whole row, so unlisted columns revert to their defaults.
            try {
                // main record save
                db.execSQL("REPLACE INTO props (_id, sId, title, lastSynced, activatedOn, kind, isVip," +
                                " state, ownershipType, ownerSid, agencySid, ownerTitle, agencyTitle, agencyNs," +
                                "contactName, contactPhone, address, countryName, countrySid, cityName, citySid," +
                                " cityAreaName, cityAreaSid, locLat, locLon, costFormatted," +
                                "cost, costReduced, costIsSqf, costIsNegotiable, currencySid, buildTypeTitle," +
                                " buildTypeSid, typeTitle, typeSid, refId, area, floor," +
                                "primaryImageUri, version, hasHdImages, publishedOn) " +
                                "VALUES((SELECT _id FROM props WHERE sId = ?), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                                " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?, ?, ?, ?, ?, ?, ?, ?," +
                                " ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{
                                p.serverId,
                                p.serverId,
                                p.title,
                                com.valrario.lightcast.h.d.a(p.fetchedOn),
                                com.valrario.lightcast.h.d.a(p.activatedOn),
                                p.kind.getCode(),
                                p.isVip,
                                p.state.getCode(),
                                p.ownershipType.getCode(),
                                p.ownerSid,
                                p.agencySid,
                                p.ownerTitle,
                                p.agencyTitle,
                                p.agencyNs,
                                p.contactName,
                                p.contactPhone,
                                p.address,
                                p.countryName,
                                p.countrySid,
                                p.cityName,
                                p.citySid,
                                p.cityAreaName,
                                p.cityAreaSid,
                                (p.location != null) ? p.location.latitude : null,
                                (p.location != null) ? p.location.longitude : null,
                                p.costFormatted,
                                p.cost,
                                p.costReduced,
                                p.costIsSqf,
                                p.costIsNegotiable,
                                p.currencySid,
                                p.buildTypeTitle,
                                p.buildTypeSid,
                                p.typeTitle,
                                p.typeSid,
                                p.refId,
                                p.area,
                                p.floor,
                                p.primaryImageUri,
                                p.version,
                                p.hasHdImages,
                                com.valrario.lightcast.h.d.a(p.publishedOn)
                        });

                if (!saveNested) {
                    // details

                    String q = "REPLACE INTO propDetails (propId, offerUri, description1," +
                            " agencyOwnerUri, ownerUri, avatarImgUri) " +
                            "VALUES((SELECT _id FROM props WHERE sId = ?), ?, ?, ?, ?, ?)";

                    // propDetails finds its propId through the same sId lookup, so it must run
                    // after the props row above exists; for a new listing it picks up the id just
                    // assigned.
                    db.execSQL(q, new Object[]{
                            p.serverId,
                            p.offerUri,
                            p.description,
                            p.agencyOwnerUri,
                            p.ownerUri,
                            p.avatarImgUri
                    });

                    // contact details
                    db.execSQL("DELETE FROM propContactFDetails WHERE propSid = ?", new Object[]{p.serverId});

                    // The old contact rows were deleted just above; the new ones get elemOrder 0,
                    // 1, 2… in HashMap iteration order.
                    if (p.contactDetails != null) {
                        int i = 0;
                        for (Map.Entry<String, String> entry : p.contactDetails.entrySet()) {
                            db.execSQL("REPLACE INTO propContactFDetails (propSid, title, value, elemOrder) VALUES(?, ?, ?, ?)",
                                    new Object[]{p.serverId, entry.getKey(), entry.getValue(), i});

                            i++;
                        }
                    }

                    // The gallery is cleared and rebuilt from p.images, with each entry's filesize
                    // stored as elemOrder and uploaded as isPrimary, the mapping loadGallery reads
                    // back.
                    db.execSQL("DELETE FROM propsGallery WHERE propSid = ?", new Object[]{p.serverId});

                    if (p.images != null) {
                        for (MediaUpload i : p.images) {

                            q = "REPLACE INTO propsGallery (_id, propSid, sId, elemOrder, title, itemType," +
                                    " smallImageUri, bigImageUri, panoUri, isPrimary)" +
                                    " VALUES((SELECT _id FROM propsGallery WHERE sId = ?), ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                            db.execSQL(q, new Object[]{
                                    i.serverId,
                                    p.serverId,
                                    i.serverId,
                                    i.filesize,
                                    i.title,
                                    i.mediaType.getCode(),
                                    i.filename,
                                    i.thumbFilename,
                                    i.mimetype,
                                    i.uploaded
                            });
                        }
                    }

                    // options
                    db.execSQL("DELETE FROM propOpts WHERE propSid = ?", new Object[]{p.serverId});

                    // Options are likewise cleared and rewritten from optionTypeIds; a null list
                    // leaves the listing with no option rows.
                    if (p.optionTypeIds != null) {
                        for (Long i : p.optionTypeIds) {
                            db.execSQL("REPLACE INTO propOpts (propSid, optTypeSid) VALUES(?, ?)",
                                    new Object[]{p.serverId, i});
                        }
                    }
                }

                // Reached only when every statement succeeded; an exception skips it, so
                // endTransaction discards all writes from this call and the exception propagates
                // to the caller.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the server ids of all favourites, read with getInt and in no set order since the
     * query has no ORDER BY, or null when there are none.
     */
    public static ArrayList<Integer> loadFavoriteIds(SQLiteDatabase db) {

        ArrayList<Integer> ret;

        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {

            ret = new ArrayList<>();

            String q = "SELECT propsFav.propSid FROM propsFav";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        int i = c.getInt(c.getColumnIndex("propSid"));

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Inserts or overwrites one draft in propsManaged and rewrites its option rows. A positive
     * localId overwrites that row; otherwise SQLite assigns a new _id, which is then stored in
     * p.localId so later saves update the same row.
     */
    public static void saveManaged(SQLiteDatabase db, Property p) {
        if (db == null) {
            AppUtils.assertCondition(false);
        } else if (p == null) {
            AppUtils.assertCondition(false);
        } else {
            db.beginTransaction();
            try {
                // lastUpdated is stamped with CURRENT_TIMESTAMP by the database on every save
                // instead of being taken from p.
                db.execSQL("REPLACE INTO propsManaged (_id, sId, ownerSid, title, kind, typeSid," +
                                " buildingTypeSid, refId, price, currencySid, priceIsNegotiable," +
                                " priceIsPerSqm, area, floor, privateNotes, description, posLat, posLon," +
                                " countrySid, citySid, cityAreaSid, lastUpdated, addressLine1, agencySid," +
                                " agentSid, submittedOn, isSubmitted, isErrorous, lastError, ownershipType, isHidden)" +
                                " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                                " CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{(p.localId > 0) ? p.localId : null,
                                p.serverId,
                                p.ownerSid,
                                p.title,
                                p.kind.getCode(),
                                p.typeSid,
                                p.buildTypeSid,
                                p.refId,
                                p.cost,
                                p.currencySid,
                                p.costIsNegotiable,
                                p.costIsSqf,
                                p.area,
                                p.floor,
                                p.privateNotes,
                                p.description,
                                (p.location != null) ? p.location.latitude : null,
                                (p.location != null) ? p.location.longitude : null,
                                p.countrySid,
                                p.citySid,
                                p.cityAreaSid,
                                p.addressLine1,
                                p.agencySid,
                                p.agentSid,
                                com.valrario.lightcast.h.d.a(p.submittedOn),
                                p.isSubmitted,
                                p.isErrorous,
                                p.lastError,
                                (p.ownershipType != null) ? p.ownershipType.getCode() : SellerType.Agency,
                                p.isHidden
                        });

                // For a new draft the local id is fetched with UserDbHelper.getSequence for
                // propsManaged before the option rows are written, because those rows reference
                // it.
                if (p.localId < 1) {
                    p.localId = (int) UserDbHelper.getSequence(db, "propsManaged");
                }

                // Delete-then-insert keeps the option rows equal to optionTypeIds: saving [3, 7]
                // after [3, 5] leaves rows for 3 and 7 only.
                db.execSQL("DELETE FROM propsManagedOpts WHERE propId = ?", new Object[]{p.localId});

                if (p.optionTypeIds != null) {
                    for (Long i : p.optionTypeIds) {
                        db.execSQL("INSERT INTO propsManagedOpts (propId, optTypeSid) VALUES(?, ?)",
                                new Object[]{p.localId, i});
                    }
                }

                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads every favourite snapshot ordered by elemOrder; only the columns saveFavorite writes
     * are restored, so localId is not set.
     */
    public static ArrayList<Property> loadFavorites(SQLiteDatabase db) {

        ArrayList<Property> ret;
        ret = null;

        if (db == null) {
            AppUtils.assertCondition(false);
        } else {
            ret = new ArrayList<>();

            String q = "SELECT propsFav.* FROM propsFav ORDER BY elemOrder ASC";

            Cursor c = db.rawQuery(q, null);

            try {
                if ((c != null) && (c.getCount() >= 1)) {

                    while (c.moveToNext()) {
                        Property i = new Property();

                        i.serverId = c.getInt(c.getColumnIndex("propSid"));
                        i.title = c.getString(c.getColumnIndex("title"));
                        i.address = c.getString(c.getColumnIndex("address"));
                        i.isVip = (c.getInt(c.getColumnIndex("isVip")) == 1);
                        i.hasHdImages = (c.getInt(c.getColumnIndex("hasHdImages")) == 1);
                        i.costFormatted = c.getString(c.getColumnIndex("costFormatted"));
                        i.costIsSqf = (c.getInt(c.getColumnIndex("costIsSqf")) == 1);
                        i.costIsNegotiable = (c.getInt(c.getColumnIndex("costIsNegotiable")) == 1);
                        i.elemOrder = c.getInt(c.getColumnIndex("elemOrder"));
                        i.kind = ListingKind.fromCode(c.getInt(c.getColumnIndex("kind")));
                        i.lastSynced = AppUtils.parseDateTime(c.getString(c.getColumnIndex("updatedOn")));
                        i.primaryImageUri = c.getString(c.getColumnIndex("primaryImageUri"));
                        // Every row comes from propsFav, so the flag is set directly instead of
                        // read from a column.
                        i.isFavorite = true;

                        ret.add(i);
                    }
                } else {
                    ret = null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return ret;
    }

    /**
     * Negotiable listings show the localised prop_cost_negotiable text in place of the price;
     * otherwise costFormatted is returned as stored, possibly null or empty.
     */
    public String getCostText(Context context) {
        return costIsNegotiable ? context.getString(R.string.prop_cost_negotiable) : costFormatted;
    }

    /**
     * Counts managed items of type Image; panoramas and other media types are excluded, so
     * countImages plus countPanoramas can be less than managedPhotos.size().
     */
    public int countImages() {

        int ret = 0;

        if (managedPhotos != null && managedPhotos.size() >= 1) {
            for (ManagedGalleryItem it : managedPhotos) {
                if (it.mediaType == MediaType.Image)
                    ret++;
            }
        }

        return ret;
    }

    /**
     * A listing is stale when fetchedOn is unset or more than six hours old.
     */
    public boolean isStale() {

        boolean is_stale = true;

        if (fetchedOn != null) {
            Date curr_time = new Date(System.currentTimeMillis());
            // 6 * 60 * 60 * 1000 is 21,600,000 ms, well within int range; fetched at 09:00 the
            // expiry is 15:00, and because the check uses >= the listing is still fresh at exactly
            // 15:00 and stale one millisecond later.
            Date expiry_time_date = new Date(fetchedOn.getTime() + 6 * 60 * 60 * 1000);

            if (expiry_time_date.getTime() >= curr_time.getTime()) {
                // not yet expired
                is_stale = false;
            }
        }

        return is_stale;
    }

    /**
     * Uses primaryImageUri when set; otherwise the primary gallery entry's thumbFilename, which
     * under this class's mapping holds the big image URI, or null when no entry is marked primary.
     */
    public String getPrimaryImageUri() {
        return (primaryImageUri != null) ? primaryImageUri : ((getPrimaryImage() == null) ? null : getPrimaryImage().thumbFilename);
    }

    /**
     * Falls back in three steps: primaryThumbUri, then primaryImageUri, then the primary gallery
     * entry's filename, the small image URI; null when none is available.
     */
    public String getPrimaryThumbUri() {
        return (primaryThumbUri != null) ? primaryThumbUri : (primaryImageUri != null) ? primaryImageUri : ((getPrimaryImage() == null) ? null : getPrimaryImage().filename);
    }

    /**
     * Returns the first image whose uploaded flag is set, the flag this class uses as the
     * is-primary marker; null for a null or empty list or when no entry is flagged.
     */
    public MediaUpload getPrimaryImage() {
        if (images != null && images.size() >= 1) {
            for (MediaUpload img : images) {
                if (img.uploaded)
                    return img;
            }
        }

        return null;
    }
}
