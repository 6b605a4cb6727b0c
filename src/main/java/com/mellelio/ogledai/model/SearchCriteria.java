/*
 * Carries the filter, paging and sort settings of a listing search as public serializable fields.
 * SavedSearch persists most of them; the rest keep these defaults when a saved search is loaded.
 */
package com.mellelio.ogledai.model;

import java.io.Serializable;
import java.util.List;

public class SearchCriteria implements Serializable {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private static final long serialVersionUID = 1L;

    /**
     * SavedSearch does not store pageSize, so a loaded search always starts at DEFAULT_PAGE_SIZE,
     * which is 10.
     */
    public int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * New criteria sort by ActivatedOn in descending order. transKeywordsToCyr starts true, while
     * other flags start false and ids start at 0.
     */
    public SortOrder sortOrder = SortOrder.Descending;
    public SearchOrderField sortField = SearchOrderField.ActivatedOn;
    public String keywords;
    public boolean transKeywordsToCyr = true;
    public List<Long> typeIds;
    public List<Long> optIds;
    public List<ListingKind> kinds;
    public List<Long> buildTypeIds;
    public long countryId;
    public long cityId;
    public List<Long> cityAreaIds;
    public String refNo;
    public long memberId;
    public long agencyId;
    public boolean priceIsSqf;
    public long priceFrom;
    public long priceTo;
    public long currencyId;
    public long areaFrom;
    public long areaTo;
    public long floorFrom;
    public long floorTo;
    public boolean onlyHdImages;
    public boolean onlyImages;
    public boolean onlyPrivateOwners;
    public boolean onlyFeatured;
    public boolean onlyVip;
    public boolean onlyOnMap;
    public GeoPoint center;
    public long radius;
    /**
     * Only listings similar to this one (sent as simid); 0 for none.
     */
    public long similarPropId;
    public BoundingBox bounds;
    public boolean onlyNew;
}
