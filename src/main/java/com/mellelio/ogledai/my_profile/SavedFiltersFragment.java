/*
 * Lists the saved searches stored in the database and opens a tapped one in SearchFilterActivity.
 * onViewCreated binds the list view and then loads the filters. loadFilters needs that view, so
 * reload must not run before the view exists. The list never pages, because canLoadMore returns
 * false.
 */
package com.mellelio.ogledai.my_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.SavedSearch;
import com.mellelio.ogledai.offers.SearchFilterActivity;
import com.valrario.lightcast.ui.listview.EndlessListView;
import com.valrario.lightcast.ui.listview.EndlessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedFiltersFragment extends LoggingFragment implements AdapterView.OnItemClickListener,
        EndlessListener {

    private List<SavedSearch> filters;
    private FilterListAdapter adapter;
    private EndlessListView listView;

    public void reload() {
        loadFilters();
    }

    /**
     * Builds a fresh list and adapter on each call, so a reload shows the database as it is now
     * instead of adding to the old rows.
     */
    private void loadFilters() {
        logger.info("Reloading saved filters...");
        filters = new ArrayList<SavedSearch>();

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        HashMap<String, String> sp = new HashMap<String, String>();

        sp.put("only_saved", "1");

        ArrayList<SavedSearch> savedSearches = SavedSearch.query(activity.getRepository().getDatabase(), null, sp);
        // A null query result leaves the list empty.
        if (savedSearches != null) {
            filters.addAll(savedSearches);
        }

        adapter = new FilterListAdapter(getActivity().getApplicationContext(),
                filters, R.layout.list_view_filters);

        listView.setAdapter(adapter);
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
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_saved_filters, container, false);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView == null)
            return;

        // The item is read from the adapter currently on the list, so it matches the rows from the
        // last loadFilters.
        SavedSearch ss = (SavedSearch) listView.getAdapter().getItem(position);
        if (ss == null)
            return;

        logger.info("Clicked on: " + ss);

        Intent intent = new Intent(getActivity().getApplicationContext(), SearchFilterActivity.class);
        // Only the search id travels in the intent. Finishing the profile activity afterwards
        // removes it from the back stack.
        intent.putExtra(SearchFilterActivity.EXTRA_PRESET_FILTER, ss.id);
        startActivity(intent);
        getActivity().finish();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (EndlessListView) view.findViewById(R.id.list_view_filters);
        listView.setOnItemClickListener(this);
        // These rows may lack the offer image view, and the recycler's null check covers that
        // case.
        listView.setRecyclerListener(new OfferImageRecycler(this));

        loadFilters();
    }
}
