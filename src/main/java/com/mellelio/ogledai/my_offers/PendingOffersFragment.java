/*
 * Lists the offers stored in the local database for the signed-in user. Tapping one opens it in
 * CreateOrEditOfferActivity as unsent, and deleting one also removes its image files. loadOffers
 * builds a new list and a new OffersAdapter each time it runs: in onStart, in refresh and after
 * every delete. It relies on listView being set in onViewCreated, which the fragment lifecycle
 * runs before onStart. Paging is off because canLoadMore is false, and ImageRecycler clears row
 * images as rows are recycled.
 */
package com.mellelio.ogledai.my_offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.ManagedGalleryItem;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.offers.OffersAdapter;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.MenuBuilder;
import com.valrario.lightcast.ui.listview.EndlessListView;
import com.valrario.lightcast.ui.listview.EndlessListener;
import com.valrario.lightcast.utils.FileUtils;
import com.valrario.lightcast.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingOffersFragment extends LoggingFragment implements AdapterView.OnItemClickListener, EndlessListener {
    /**
     * Replaced by a new list on every loadOffers call and handed to the adapter.
     */
    private List<Property> offers;
    private OffersAdapter adapter;
    private EndlessListView listView;
    private ProgressBar progressBar;

    /**
     * Public entry for reloading the list from the database, the same reload onStart performs.
     */
    public void refresh() {
        loadOffers();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean canLoadMore() {
        // All matching offers come from one local query, so the endless list never asks for more.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's layout inflater, not the one passed in.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_pending_offers, container, false);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The adapter drops its placeholder before the reference is released.
            adapter.clearPlaceholder();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // A click that arrives before onViewCreated has set listView is ignored.
        if (listView == null) {
            return;
        }

        // The item is read from the list's current adapter, so the position matches whatever
        // loadOffers last set.
        Property offer = (Property) listView.getAdapter().getItem(position);

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        if (offer != null) {
            logger.info("Clicked on: " + offer);
            try {
                // load the selected property details
                Intent intent = new Intent(activity, CreateOrEditOfferActivity.class);
                intent.putExtra(CreateOrEditOfferActivity.EXTRA_PROP_MODEL, offer);
                intent.putExtra(CreateOrEditOfferActivity.EXTRA_PROP_MODEL_IS_UNSENT, true);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.assertCondition(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        loadOffers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init
        listView = (EndlessListView) view.findViewById(R.id.list_view_props);
        listView.setOnItemClickListener(this);
        listView.setRecyclerListener(new ImageRecycler(this));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    /**
     * Removes an offer's photo files, then its per-offer folder, then its database row, and
     * finally reloads the list.
     */
    final void deleteOffer(Property offer) {
        // A localId below 1 is treated as not stored locally, so there is nothing to delete.
        if (offer == null || offer.localId < 1) return;

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        // AUTO-DELETE FILES
        if (offer.managedPhotos != null) {
            // Each photo may have an original path and a thumbnail path. Each is deleted in its
            // own try, so one failure does not stop the other or the remaining items.
            for (ManagedGalleryItem item: offer.managedPhotos) {
                // full file
                if (!StringUtils.isNullOrEmpty(item.originalFilename)) {
                    try {
                        logger.warn("Wiping out original: " + item.originalFilename);
                        File f = new File(item.originalFilename);
                        // The boolean from delete is ignored, so a file that is already gone is
                        // not treated as an error.
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.warn("Could not delete original image of media: " + e);
                    }
                }
                if (!StringUtils.isNullOrEmpty(item.thumbFilename)) {
                    try {
                        logger.warn("Wiping out thumb: " + item.thumbFilename);
                        File f = new File(item.thumbFilename);
                        f.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.warn("Could not delete thumb image of media: " + e);
                    }
                }
            }
        }
        try {
            // Per-offer folder is the app directory plus "/unpub_gis/" plus localId. For example,
            // localId 42 gives <appdir>/unpub_gis/42.
            String temp_dir = AppUtils.getAppDirectory(getActivity().getApplicationContext()) + "/unpub_gis/" + String.valueOf(offer.localId);
            logger.warn("Wiping out prop folder: " + temp_dir);
            File dir = new File(temp_dir);
            FileUtils.deleteDirectory(dir, false);
        } catch (Exception e) {
            e.printStackTrace();
            logger.warn("Could not delete thumb image of media: " + e);
        }

        // The row is removed even if deleting files failed above, since those failures are only
        // logged.
        Property.deleteManaged(activity.getRepository().getDatabase(), offer.localId);

        logger.info("Managed prop: " + offer.localId + " deleted by user");
        Toast.makeText(activity.getApplicationContext(),
                getString(R.string.offer_deleted_notice),
                Toast.LENGTH_SHORT).show();
        // The reload rebuilds the adapter, so the deleted offer disappears from the list.
        loadOffers();
    }

    private void loadOffers() {
        // Without an authenticated session nothing is queried, and the previous list and adapter
        // stay as they were.
        if (!((BaseFragmentActivity) getActivity()).getUserSession().isAuthenticated()) {
            return;
        }

        logger.info("Reloading pending offers...");

        offers = new ArrayList<>();

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        LocalUserSession session = activity.getUserSession();
        // With no session user, ownerId falls back to 0, so the query filters on owner_id "0".
        long ownerId = (session != null && session.getUser() != null) ? session.getUser().sessionId : 0;

        HashMap<String, String> whereVarArgs = new HashMap<>();
        whereVarArgs.put("owner_id", String.valueOf(ownerId));

        // Only rows whose owner_id equals that id are loaded. A null result leaves the list empty.
        ArrayList<Property> result = Property.loadManaged(activity.getRepository().getDatabase(), null, null, whereVarArgs);

        if (result != null) {
            offers.addAll(result);
        }

        // A new adapter replaces the previous one on each load and takes the language flag from
        // the application.
        adapter = new OffersAdapter(activity, offers, R.layout.list_view_item_offer2,
                AppConstants.LISTING_TYPE_BOXED, 200, 200, ((OgledaiApplication)getActivity().getApplication()).isEnglish());
        adapter.setShowDeleteButtons(true);
        // Rows show photos from local files, the same kind of paths deleteOffer removes.
        adapter.setUseLocalImages(true);
        // Each delete asks first (DeleteOfferClickListener).
        adapter.setOnClickDelListener(new DeleteOfferClickListener(this));
        listView.setAdapter(adapter);
        MenuBuilder.populateOffersWithEdit(activity, activity.getUserSession(), adapter, false);
    }
}
