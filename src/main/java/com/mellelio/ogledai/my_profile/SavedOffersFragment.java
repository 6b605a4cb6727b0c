/*
 * Shows the user's favourite properties from the local database and lets a logged-in user refresh
 * them from the server. loadOffers rebuilds the list and its adapter from the database each time
 * the fragment starts. refreshFavorites either fetches favourites through a PropertySearchRequest,
 * whose FavoritePropsCallback saves them and calls loadOffers, or reloads from the database when
 * nobody is logged in. The progress bar is package-visible so that callback can hide it.
 */
package com.mellelio.ogledai.my_profile;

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
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.MenuBuilder;
import com.valrario.lightcast.helpers.NetworkUtils;
import com.valrario.lightcast.ui.listview.EndlessListView;
import com.valrario.lightcast.ui.listview.EndlessListener;

import java.util.ArrayList;
import java.util.List;

public class SavedOffersFragment extends LoggingFragment implements AdapterView.OnItemClickListener, EndlessListener {

    private EndlessListView listView;
    private OffersAdapter adapter;
    private List<Property> offers;
    ProgressBar progressBar;

    /**
     * Needs listView, so it can only run after onViewCreated. onStart meets this because it
     * follows view creation.
     */
    final void loadOffers() {
        logger.info("Reloading saved offers...");
        // A new list and adapter replace the old ones on each call, so removed favourites
        // disappear and none appear twice.
        offers = new ArrayList<Property>();

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        ArrayList<Property> favorites = Property.loadFavorites(activity.getRepository().getDatabase());
        if (favorites != null)
            offers.addAll(favorites);

        adapter = new OffersAdapter(getActivity().getApplicationContext(),
                offers, R.layout.list_view_item_offer1,
                AppConstants.LISTING_TYPE_DEFAULT,
                OgledaiApplication.getScreenWidth(getActivity()),
                400,
                ((OgledaiApplication) getActivity().getApplication()).isEnglish());

        listView.setAdapter(adapter);

        MenuBuilder.populateOffers(activity, activity.getUserSession(), adapter);
    }

    public void refreshFavorites() {
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        // There are three outcomes. Logged in and online starts a fetch; logged in but offline
        // does nothing and leaves the list as it is; logged out reloads from the database.
        if (activity.getUserSession().isLoggedIn()) {
            if (NetworkUtils.isOnline(getActivity().getApplicationContext())) {
                progressBar.setVisibility(View.VISIBLE);

                // The current user's server id goes to the callback, which stores the fetched
                // properties as that user's favourites.
                long userId = activity.getUserSession().getCurrentUser().serverId;

                FavoritePropsCallback propsCall = new FavoritePropsCallback(this, activity, userId);

                try {
                    PropertySearchRequest r = new PropertySearchRequest(activity, propsCall);
                    AppUtils.configureApiCall(r, activity);

                    r.setAuthToken(activity.getUserSession().getAuthToken());

                    SearchCriteria sc = new SearchCriteria();
                    sc.onlyNew = true;
                    r.searchParams = sc;

                    r.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();

                    AppUtils.assertCondition(false);

                    logger.error("Could not start fetching favorite props: " + ex);
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // load offers from DB
            loadOffers();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_saved_offers, container, false);
    }

    public void onDestroy() {
        // Guarded because the adapter exists only after loadOffers has run. The placeholder is
        // cleared and the reference dropped before the superclass teardown.
        if (adapter != null) {
            adapter.clearPlaceholder();
            adapter = null;
        }
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView == null)
            return;

        // The server id and offer URI of the clicked property go to SinglePropertyActivity. Unlike
        // the filters tab, this activity stays open, so back returns here.
        Property p = (Property) listView.getAdapter().getItem(position);
        if (p == null)
            return;

        logger.info("Clicked on: " + p);

        Intent intent = new Intent(getActivity().getApplicationContext(), SinglePropertyActivity.class);
        intent.putExtra(SinglePropertyActivity.EXTRA_SID, p.serverId);
        intent.putExtra(SinglePropertyActivity.EXTRA_URI, p.offerUri);
        startActivity(intent);
    }

    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen or reattaching the tab shows the
        // current favourites from the database.
        loadOffers();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (EndlessListView) view.findViewById(R.id.list_view_props);
        listView.setRecyclerListener(new FavoriteImageRecycler(this));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        listView.setOnItemClickListener(this);
    }
}
