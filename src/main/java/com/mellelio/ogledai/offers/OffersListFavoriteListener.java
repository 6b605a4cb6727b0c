/*
 * Handles the favorite button on an item in the offers list. A guest's change is flipped, saved
 * locally and shown at once. An authenticated user's change is sent as a FavoriteRequest whose
 * ListFavoriteToggleCallback gets the property and the tapped button. Unlike the map panel's
 * button, there is no busy guard, no network check and no progress indicator.
 */
package com.mellelio.ogledai.offers;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.http.FavoriteRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppUtils;

class OffersListFavoriteListener implements OffersAdapter.OnClickFavoriteButtonListener {

    final OffersListFragment fragment;

    OffersListFavoriteListener(OffersListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClickMakeFavorite(Property property, View view) {

        FragmentActivity activity = fragment.getActivity();
        OgledaiApplication appInstance = (OgledaiApplication) fragment.getActivity().getApplicationContext();
        LocalUserSession userSession = appInstance.getUserSessionState();
        final UserDbHelper udb = appInstance.getDatabaseHelper();

        // The view passed in must be an ImageButton, because the heart icon is set on it directly.
        ImageButton button = (ImageButton) view;

        if (!userSession.isAuthenticated()) {

            // The flag is flipped before saving, so the database, icon and toast all use the new
            // state.
            property.isFavorite = !property.isFavorite;

            Property.saveFavorite(udb.getDatabase(), property, property.isFavorite);

            button.setImageResource(property.isFavorite ? R.drawable.heart_icon_on : R.drawable.heart_icon_off);

            Toast.makeText(appInstance, property.isFavorite ? fragment.getString(R.string.prop_added_to_favs) : fragment.getString(R.string.prop_removed_from_favs), Toast.LENGTH_SHORT).show();
        } else {
            FavoriteRequest autoMakeFavCall =
                    new FavoriteRequest(appInstance, new ListFavoriteToggleCallback(this, activity, property, udb, button, appInstance));

            AppUtils.configureApiCall(autoMakeFavCall, appInstance);

            autoMakeFavCall.setAccessToken(appInstance.getUserSessionState().getAccessToken());
            autoMakeFavCall.setPropertyId(property.serverId);
            // Requests the opposite of the current state and leaves property.isFavorite unchanged
            // on this path.
            autoMakeFavCall.setFavorite(!property.isFavorite);

            autoMakeFavCall.execute();
        }
    }
}
