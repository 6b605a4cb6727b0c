/*
 * Shows the search's offers in an EndlessListView and fetches them in pages through
 * PropertySearchRequest. reload builds a fresh adapter, then either fills it from the map
 * fragment's lasso or starts fetchPage(0). After that, canLoadMore and onLoadMore drive further
 * pages, and OffersPageCallback routes each reply to showPage or showPageFailed. searchTask
 * doubles as the in-flight marker: fetchPage sets it, while reload, showPage, showPageFailed and
 * onDestroyView clear it, and canLoadMore refuses while it is set. A null listView marks a
 * fragment without a view, and both reload and the callback check for it.
 */
package com.mellelio.ogledai.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.MenuBuilder;
import com.valrario.lightcast.ui.listview.EndlessListView;
import com.valrario.lightcast.ui.listview.EndlessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchActivity's list mode: the search's offers page by page as the list scrolls (the page size
 * of the criteria), or, while a lasso is drawn on the map fragment, just the offers inside it.
 * Rows open the offer; their heart toggles it as a favourite (OffersListFavoriteListener).
 */
public class OffersListFragment extends LoggingFragment implements
        AdapterView.OnItemClickListener, EndlessListener {

    /**
     * May be null, in which case each request uses SearchCriteria.DEFAULT_PAGE_SIZE as its limit.
     */
    private SearchCriteria searchParams;
    private ResultsListener resultListener;
    /**
     * While this fragment is drawing a lasso, the list shows the lasso's offers and paging stops.
     */
    private OffersMapFragment mapFragment;
    /**
     * Kept across view recreation, so onViewCreated reloads in the last chosen style.
     */
    private int listingType = AppConstants.LISTING_TYPE_DEFAULT;
    private PropertySearchRequest searchTask;
    EndlessListView listView;
    ProgressBar progressBar;
    OffersAdapter adapter;
    /**
     * The server's total for the search, or the number of lasso offers. canLoadMore compares it
     * with the adapter's row count.
     */
    int totalCount;

    public void setSearchParams(SearchCriteria searchParams) {
        this.searchParams = searchParams;
    }

    public void setResultListener(ResultsListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setMapFragment(OffersMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Reloads at once, discarding loaded rows and any running request.
     */
    public void setListingType(int listingType) {
        reload(listingType);
    }

    /**
     * Starts the list over in the given row style (AppConstants.LISTING_TYPE_*). Without a view
     * (detached) only the style is kept: the list loads when its view is made again.
     */
    public void reload(int listingType) {
        this.listingType = listingType;

        if (listView == null) {
            return;
        }

        // Cancelled so that its late reply is dropped by OffersPageCallback's isCancelled check
        // instead of landing in the new adapter.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        boolean boxed = listingType == AppConstants.LISTING_TYPE_BOXED;

        adapter = new OffersAdapter(activity, new ArrayList<Property>(),
                boxed ? R.layout.list_view_item_offer2 : R.layout.list_view_item_offer1,
                listingType,
                boxed ? 200 : OgledaiApplication.getScreenWidth(activity),
                boxed ? 200 : 400,
                ((OgledaiApplication) activity.getApplication()).isEnglish());
        MenuBuilder.populateOffers(activity, activity.getUserSession(), adapter);
        adapter.setOnClickFavoriteButtonListener(new OffersListFavoriteListener(this));
        listView.setAdapter(adapter);
        listView.finishLoading();
        // Reset to 0 so canLoadMore refuses until the first page reports a total.
        totalCount = 0;

        if (mapFragment != null && mapFragment.isDrawActive()) {
            // the lasso's offers, all at once
            List<Property> inside = mapFragment.getVisibleOffers();
            if (inside != null) {
                listView.appendItems(inside);
            }
            // The total becomes the number of lasso offers, so no page is fetched for the lasso. A
            // null page only reports the count and rows to the listener.
            showPage(null, adapter.getCount());
        } else {
            fetchPage(0);
        }
    }

    private void fetchPage(int offset) {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        searchTask = new PropertySearchRequest(activity.getApplicationContext(),
                new OffersPageCallback(this));
        AppUtils.configureApiCall(searchTask, activity);
        searchTask.setToken(activity.getUserSession().getToken());
        searchTask.searchParams = searchParams;
        searchTask.offset = offset;
        // Example: a pageSize of 20 gives requests at offsets 0, 20, 40 and onward, since
        // onLoadMore passes the number of rows already loaded.
        searchTask.limit = searchParams != null ? searchParams.pageSize : SearchCriteria.DEFAULT_PAGE_SIZE;
        // Hidden again by showPage or showPageFailed.
        progressBar.setVisibility(View.VISIBLE);
        searchTask.execute();
    }

    /**
     * A page arrived (null: none): its offers get their favourite flag from the local database
     * and join the list; the listener hears the total.
     */
    final void showPage(List<Property> page, int count) {
        // Clearing the request lets canLoadMore allow the next page.
        searchTask = null;
        progressBar.setVisibility(View.GONE);
        // Each page replaces the total with the server's latest count.
        totalCount = count;

        if (page != null) {
            OgledaiApplication app = (OgledaiApplication) getActivity().getApplicationContext();
            for (Property offer : page) {
                // One database lookup per offer, matched by serverId.
                offer.isFavorite = Property.isFavorite(app.getDatabaseHelper().getDatabase(), offer.serverId);
            }
            listView.appendItems(page);
        }
        listView.finishLoading();

        if (resultListener != null) {
            // Copies every row the adapter holds, so the listener gets all offers loaded so far,
            // not just this page.
            List<Property> shown = new ArrayList<Property>();
            for (int i = 0; i < adapter.getCount(); i++) {
                shown.add(adapter.getOffer(i));
            }
            resultListener.onResultsCounted(this, totalCount, shown);
        }
    }

    final void showPageFailed() {
        searchTask = null;
        progressBar.setVisibility(View.GONE);
        listView.finishLoading();
    }

    @Override
    public boolean canLoadMore() {
        // Example: 20 rows of a total of 45, with no request running and no lasso, gives true. At
        // 45 of 45 it gives false.
        return searchTask == null && adapter != null && adapter.getCount() < totalCount
                && !(mapFragment != null && mapFragment.isDrawActive());
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already loaded, so the next page starts after the last
        // row.
        fetchPage(adapter.getCount());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_list_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (EndlessListView) view.findViewById(R.id.list_view_props);
        listView.setListener(this);
        listView.setOnItemClickListener(this);

        // The first load waits for the view, using the style that may have been set while
        // detached.
        reload(listingType);
    }

    /**
     * The view is gone (detached): a late page has nowhere to go, and reload waits for a view.
     */
    @Override
    public void onDestroyView() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        // This null is the marker that reload and OffersPageCallback check.
        listView = null;

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Property offer = (Property) parent.getAdapter().getItem(position);
        // A position without an offer opens nothing.
        if (offer == null) {
            return;
        }

        logger.info("Clicked on: " + offer);

        Intent intent = new Intent(getActivity().getApplicationContext(), SinglePropertyActivity.class);
        // The details screen receives both the offer's server id and its URI.
        intent.putExtra(SinglePropertyActivity.EXTRA_SID, offer.serverId);
        intent.putExtra(SinglePropertyActivity.EXTRA_URI, offer.offerUri);
        startActivity(intent);
    }
}
