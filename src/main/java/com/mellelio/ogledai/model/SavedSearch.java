/*
 * Stores search criteria as rows of the local searches table and reads them back. save flattens
 * the criteria into one column per field, joining id lists and listing-kind codes into
 * comma-separated strings. query reverses this by splitting those strings and mapping stored codes
 * back to enums. A row is identified by its local _id. save writes that id back onto the object
 * after inserting a new row, and deleteById removes a row by the same id.
 */
package com.mellelio.ogledai.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.utils.StringUtils;

public class SavedSearch {
    /**
     * Local _id of the row. A value below 1 means the search is not stored yet, and save then
     * inserts a new row.
     */
    public int id;
    public String title;
    /**
     * save writes the database's CURRENT_TIMESTAMP to the createdOn column; in memory, this field
     * is filled with the current time only when it was null.
     */
    public Date createdOn;
    public boolean isSaved;
    public SearchCriteria criteria;

    /**
     * Returns null for a null db or when nothing matches; otherwise it returns searches newest
     * first. params may be null.
     */
    public static ArrayList<SavedSearch> query(SQLiteDatabase db, List<Integer> localIds, final HashMap<String, String> params) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return null;
        }

        ArrayList<SavedSearch> results = new ArrayList<>();

        // A flag is on only when its key maps to exactly "1"; a null params, a missing key or any
        // other value leaves it off.
        final boolean onlySaved = params != null && params.get("only_saved") != null && params.get("only_saved").equals("1");
        final boolean latestOnly = params != null && params.get("only_latest") != null && params.get("only_latest").equals("1");

        String query = "SELECT * FROM searches WHERE 1";
        query += localIds != null && localIds.size() > 0 ? " AND _id IN (" + StringUtils.join(localIds, ',') + ")" : "";
        query += onlySaved ? " AND isSaved = 1" : "";
        query += " ORDER BY createdOn DESC";
        // LIMIT follows ORDER BY, so only_latest yields the single newest row; combined with
        // only_saved, it yields the newest saved search.
        query += latestOnly ? " LIMIT 1" : "";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            // No match gives null, not an empty list, so callers must check for null.
            if (cursor == null || cursor.getCount() < 1) {
                return null;
            }

            while (cursor.moveToNext()) {
                SavedSearch srch = new SavedSearch();
                // A fresh SearchCriteria per row means fields with no column here, such as
                // pageSize or onlyFeatured, keep that class's defaults.
                srch.criteria = new SearchCriteria();
                srch.id = cursor.getInt(cursor.getColumnIndex("_id"));
                srch.title = cursor.getString(cursor.getColumnIndex("title"));
                srch.isSaved = cursor.getInt(cursor.getColumnIndex("isSaved")) == 1;

                // other fields
                srch.createdOn = AppUtils.parseDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
                // Stored codes go back through fromCode, so an unrecognised code becomes Unknown
                // instead of failing.
                srch.criteria.sortField = SearchOrderField.fromCode(cursor.getInt(cursor.getColumnIndex("orderField")));
                srch.criteria.sortOrder = SortOrder.fromCode(cursor.getInt(cursor.getColumnIndex("orderType")));
                srch.criteria.keywords = cursor.getString(cursor.getColumnIndex("keywords"));
                srch.criteria.transKeywordsToCyr = cursor.getInt(cursor.getColumnIndex("transKeywordsToCyr")) == 1;
                // The id lists were stored by save as comma-joined text and are split back into
                // longs here; for example, "3,7" becomes [3, 7].
                srch.criteria.typeIds = StringUtils.splitToLongs(",", cursor.getString(cursor.getColumnIndex("typeSids")));
                srch.criteria.optIds = StringUtils.splitToLongs(",", cursor.getString(cursor.getColumnIndex("optSids")));
                srch.criteria.buildTypeIds = StringUtils.splitToLongs(",", cursor.getString(cursor.getColumnIndex("buildTypeSids")));
                srch.criteria.countryId = cursor.getInt(cursor.getColumnIndex("countrySid"));
                srch.criteria.cityId = cursor.getInt(cursor.getColumnIndex("citySid"));
                srch.criteria.cityAreaIds = StringUtils.splitToLongs(",", cursor.getString(cursor.getColumnIndex("cityAreaSids")));
                srch.criteria.refNo = cursor.getString(cursor.getColumnIndex("refNo"));
                srch.criteria.memberId = cursor.getInt(cursor.getColumnIndex("memberSid"));
                srch.criteria.agencyId = cursor.getInt(cursor.getColumnIndex("agencySid"));
                srch.criteria.priceIsSqf = cursor.getInt(cursor.getColumnIndex("priceIsSqf")) == 1;
                srch.criteria.priceFrom = cursor.getInt(cursor.getColumnIndex("priceFrom"));
                srch.criteria.priceTo = cursor.getInt(cursor.getColumnIndex("priceTo"));
                srch.criteria.currencyId = cursor.getInt(cursor.getColumnIndex("currencySid"));
                srch.criteria.areaFrom = cursor.getInt(cursor.getColumnIndex("areaFrom"));
                srch.criteria.areaTo = cursor.getInt(cursor.getColumnIndex("areaTo"));
                srch.criteria.floorFrom = cursor.getInt(cursor.getColumnIndex("floorFrom"));
                srch.criteria.floorTo = cursor.getInt(cursor.getColumnIndex("floorTo"));
                srch.criteria.onlyHdImages = cursor.getInt(cursor.getColumnIndex("onlyHDImages")) == 1;
                srch.criteria.onlyImages = cursor.getInt(cursor.getColumnIndex("onlyImages")) == 1;
                srch.criteria.onlyPrivateOwners = cursor.getInt(cursor.getColumnIndex("onlyPrivateOwners")) == 1;
                srch.criteria.onlyVip = cursor.getInt(cursor.getColumnIndex("onlyVIP")) == 1;
                // kinds is set to an empty list first, so it is never null after loading, even
                // when the kinds column yields no codes.
                srch.criteria.kinds = new ArrayList<>();

                ArrayList<Integer> kinds = StringUtils.splitToIntegers(",", cursor.getString(cursor.getColumnIndex("kinds")));

                if (kinds != null) {
                    for (int k : kinds) {
                        ListingKind ks = ListingKind.fromCode(k);

                        // Codes that map to ListingKind.Unknown are skipped, so the list holds
                        // only recognised kinds.
                        if (ks != ListingKind.Unknown) {
                            srch.criteria.kinds.add(ks);
                        }
                    }
                }

                results.add(srch);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

    /**
     * Rejects a null db or an id below 1 before touching the table; the id is bound as a
     * parameter.
     */
    public static void deleteById(SQLiteDatabase db, int localSavedSearchId) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (localSavedSearchId < 1) {
            AppUtils.assertCondition(false);
            return;
        }

        db.execSQL("DELETE FROM searches WHERE _id = ?", new Object[]{
                localSavedSearchId
        });
    }

    /**
     * Needs a non-null db, search and criteria. criteria.sortOrder and sortField must also be set,
     * because their getCode is called. An id of 1 or more overwrites that row; otherwise a new row
     * is added.
     */
    public static void save(SQLiteDatabase db, SavedSearch savedSearch) {
        if (db == null) {
            AppUtils.assertCondition(false);
            return;
        }

        if (savedSearch == null || savedSearch.criteria == null) {
            AppUtils.assertCondition(false);
            return;
        }

        // Fills createdOn in memory only when it is missing; an existing value is left alone.
        if (savedSearch.createdOn == null) savedSearch.createdOn = new Date();

        // Values bind to the column list in order, and createdOn uses CURRENT_TIMESTAMP without a
        // placeholder. A new column therefore needs both a ? and an array entry at the matching
        // position. Binding null for _id on a new search leaves the id to the database. orderType
        // takes sortOrder and orderField takes sortField, matching how query reads them back.
        db.execSQL("REPLACE INTO searches " +
                        "(_id, title, isSaved, createdOn, orderType, orderField, keywords, transKeywordsToCyr, typeSids, optSids, kinds," +
                        "buildTypeSids, countrySid, citySid, cityAreaSids, refNo, memberSid, agencySid, priceIsSqf, priceFrom, priceTo," +
                        " currencySid, areaFrom, areaTo,floorFrom, floorTo, onlyHDImages, onlyImages, onlyPrivateOwners, onlyVIP) " +
                        "VALUES(?, ?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, " +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{
                        savedSearch.id > 0 ? savedSearch.id : null,
                        savedSearch.title,
                        savedSearch.isSaved,
                        savedSearch.criteria.sortOrder.getCode(),
                        savedSearch.criteria.sortField.getCode(),
                        savedSearch.criteria.keywords,
                        savedSearch.criteria.transKeywordsToCyr,
                        StringUtils.join(savedSearch.criteria.typeIds, ','),
                        StringUtils.join(savedSearch.criteria.optIds, ','),
                        StringUtils.join(kindCodes(savedSearch.criteria.kinds), ','),
                        StringUtils.join(savedSearch.criteria.buildTypeIds, ','),
                        savedSearch.criteria.countryId,
                        savedSearch.criteria.cityId,
                        StringUtils.join(savedSearch.criteria.cityAreaIds, ','),
                        savedSearch.criteria.refNo,
                        savedSearch.criteria.memberId,
                        savedSearch.criteria.agencyId,
                        savedSearch.criteria.priceIsSqf,
                        savedSearch.criteria.priceFrom,
                        savedSearch.criteria.priceTo,
                        savedSearch.criteria.currencyId,
                        savedSearch.criteria.areaFrom,
                        savedSearch.criteria.areaTo,
                        savedSearch.criteria.floorFrom,
                        savedSearch.criteria.floorTo,
                        savedSearch.criteria.onlyHdImages,
                        savedSearch.criteria.onlyImages,
                        savedSearch.criteria.onlyPrivateOwners,
                        savedSearch.criteria.onlyVip
                });

        // A new search gets its id from UserDbHelper.getSequence for the searches table. Later
        // saves of the same object then replace its row instead of adding another.
        if (savedSearch.id < 1) {
            savedSearch.id = (int) UserDbHelper.getSequence(db, "searches");
        }

    }

    /**
     * The kinds as their codes, which query reads back with splitToIntegers; null for null.
     */
    private static List<Integer> kindCodes(List<ListingKind> kinds) {
        if (kinds == null) {
            return null;
        }

        List<Integer> codes = new ArrayList<>();
        for (ListingKind kind : kinds) {
            codes.add(kind.getCode());
        }
        return codes;
    }
}
