/*
 * Shows the signed-in user's offers in an endless list, first from the local database and then
 * page by page from the server. onStart rebuilds the list from stored properties matching the
 * owner, and the agency when a pending login has one, and calls refresh() only if nothing was
 * stored; refresh() fetches from offset 0 when the user is logged in. Scrolling calls
 * onLoadMore(), which fetches from the current offset, and LoadOffersCallback writes each page to
 * the database and the list. The loading, loadingMore, initialLoadDone, offset and lastLoadedCount
 * fields are shared with that callback and decide whether another page may be requested.
 */
package com.mellelio.ogledai.my_offers;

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
import com.mellelio.ogledai.offers.OffersAdapter;
import com.mellelio.ogledai.offers.SinglePropertyActivity;
import com.mellelio.ogledai.session.UserData;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.MenuBuilder;
import com.valrario.lightcast.ui.listview.EndlessListView;
import com.valrario.lightcast.ui.listview.EndlessListener;
import com.valrario.lightcast.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOffersFragment extends LoggingFragment implements
        AdapterView.OnItemClickListener,
        EndlessListener {

    /**
     * pageSize is both the request limit and the threshold in canLoadMore(): a page shorter than
     * it is taken as the last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    private int pageSize = DEFAULT_PAGE_SIZE;
    ProgressBar progressBar;
    EndlessListView listView;
    private List<Property> offers;
    private OffersAdapter adapter;
    /**
     * Server offset of the next page; it grows in LoadOffersCallback by the size of each non-empty
     * page.
     */
    int offset;
    /**
     * loading blocks overlapping requests; loadingMore is set only in onLoadMore(); initialLoadDone turns
     * true after the first successful response.
     */
    boolean initialLoadDone, loading, loadingMore;
    /**
     * Size of the most recent page; zero after an empty page, an error or a cancellation.
     */
    int lastLoadedCount;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_my_offers,
                container, false);
    }

    @Override
    public void onDestroy() {
        // The adapter is cleared and dropped here; reloadOffers() builds a new one on each
        // onStart.
        if (adapter != null) {
            adapter.clearPlaceholder();
            adapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        EndlessListView elv = listView;

        if (elv == null) {
            return;
        }

        Property favOff = (Property) listView.getAdapter().getItem(position);

        final BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();

        if (favOff != null) {
            logger.info("Clicked on: " + favOff);
            Intent intent = new Intent(fragmentActivity, SinglePropertyActivity.class);
            intent.putExtra(SinglePropertyActivity.EXTRA_SID, favOff.serverId);
            intent.putExtra(SinglePropertyActivity.EXTRA_URI, favOff.offerUri);
            startActivity(intent);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start rebuilds offers from the database, so rows saved by LoadOffersCallback
        // reappear without a network call; the server is asked only when the database returned
        // nothing.
        reloadOffers();

        if (offers == null || offers.size() < 1) {
            refresh();
        }
    }

    private void reloadOffers() {
        logger.info("Reloading my offers...");
        offers = new ArrayList<Property>();
        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        UserData ud = activity.getUserSession().getUserData();
        HashMap<String, String> conds = new HashMap<String, String>();
        // Stored rows are filtered by owner_id equal to the session id; agency_id is added only
        // when a pending login carries a positive agencyId.
        conds.put("owner_id", String.valueOf(ud.sessionId));

        if (activity.getUserSession().getPendingLogin() != null && activity.getUserSession().getPendingLogin().agencyId > 0) {
            conds.put("agency_id", String.valueOf(activity.getUserSession().getPendingLogin().agencyId));
        }

        List<Property> propertiesTmp =
                Property.loadAll(activity.getRepository().getDatabase(),
                        null,
                        null,
                        conds);

        if (propertiesTmp != null) {
            offers.addAll(propertiesTmp);
        }

        adapter = new OffersAdapter(activity,
                offers, R.layout.list_view_item_offer2,
                AppConstants.LISTING_TYPE_BOXED,
                200,
                200,
                ((OgledaiApplication) getActivity().getApplication()).isEnglish());

        listView.setAdapter(adapter);

        // populate offers to menu
        MenuBuilder.populateOffers(activity, activity.getUserSession(), adapter);
    }

    public void refresh() {
        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        // When the user is not logged in, no request is made and the list keeps whatever came from
        // the database.
        if (activity.getUserSession().isLoggedIn()) {
            fetchPage(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (EndlessListView) view.findViewById(R.id.list_view_props);
        listView.setListener(this);
        listView.setOnItemClickListener(this);

        listView.setRecyclerListener(new RecycleImageListener(this));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onLoadMore() {
        // While a request is running, the list view's finishLoading() is called and no new fetch starts.
        if (loading) {
            if (listView != null) {
                listView.finishLoading();
            }

            return;
        }

        if (loadingMore) {
            return;
        }

        logger.info("Loading next data (from offset: " + offset + "...");

        // loadingMore is raised before fetchPage, so another onLoadMore arriving during the call
        // returns at the check above.
        loadingMore = true;
        try {
            fetchPage(offset);
            // loading was false on entry, so it is still false here only if fetchPage returned
            // before sending, as with no network or an exception it caught itself.
            if (!loading) {
                // No request was sent, so a later scroll may try again.
                loadingMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not fetch records: " + e);
            loading = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean canLoadMore() {
        // Before the first successful page the list may always ask for more; after that only while
        // the last page was full, for example 20 of 20 gives true and 13 of 20 gives false.
        return (!initialLoadDone || lastLoadedCount >= pageSize);
    }

    private void fetchPage(int pfrom) {

        // Without a network nothing changes: loading stays false and the progress bar is not
        // shown.
        if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            return;
        }

        if (loading) {
            return;
        }

        // A fetch from 0 empties offers here and, below, deletes the stored properties for the
        // session id, so the first page replaces what was there instead of adding to it.
        if (pfrom == 0) {
            offers.clear();
        }

        // loading is set before the request starts and cleared by LoadOffersCallback or by the
        // catch below, which keeps requests from overlapping.
        loading = true;

        progressBar.setVisibility(View.VISIBLE);

        final BaseFragmentActivity fragmentActivity = (BaseFragmentActivity) getActivity();

        try {
            // fetch offers list from web service
            if (pfrom == 0) {
                Property.deleteProperty(fragmentActivity.getRepository().getDatabase(),
                        fragmentActivity.getUserSession().getUserData().sessionId);
            }

            PropertySearchRequest report = new PropertySearchRequest(fragmentActivity,
                    new LoadOffersCallback(this, fragmentActivity));

            AppUtils.configureApiCall(report, fragmentActivity);

            report.setAccessToken(fragmentActivity.getUserSession().getCredentials());

            report.limit = pageSize;
            SearchCriteria sc = new SearchCriteria();

            sc.onlyFeatured = true;

            report.searchParams = sc;

            report.offset = pfrom;

            report.executeAsync();

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Could not start fetching props: " + e);
            // If building or starting the request throws, the progress bar and the loading flag
            // are reset here.
            progressBar.setVisibility(View.GONE);
            loading = false;
        }

    }
}
