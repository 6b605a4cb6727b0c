/*
 * Toggles the favorite state of the offer currently selected on the map. A guest's change is
 * flipped and saved locally straight away. An authenticated user's change is sent to the server
 * through a FavoriteRequest whose FavoriteToggleCallback gets this listener, the activity, the
 * database helper and the application. While that request is in flight, favoriteToggleBusy is set,
 * the button is disabled and the progress bar is shown, and the guard at the top ignores further
 * taps.
 */
package com.mellelio.ogledai.offers;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.http.FavoriteRequest;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.session.LocalUserSession;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.helpers.NetworkUtils;

class FavoriteButtonListener implements View.OnClickListener {

    final OffersMapFragment fragment;

    FavoriteButtonListener(OffersMapFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // favoriteToggleBusy is set to true while a server toggle is in flight, so taps are ignored during
        // that time. Without a selected offer there is nothing to toggle.
        if (fragment.favoriteToggleBusy || fragment.selectedOffer == null) {
            return;
        }

        // toggle is favorite
        FragmentActivity activity = fragment.getActivity();
        OgledaiApplication appInstance = (OgledaiApplication) fragment.getActivity().getApplicationContext();
        LocalUserSession userSession = appInstance.getUserSessionState();
        final UserDbHelper udb = appInstance.getDatabaseHelper();

        if (!userSession.isAuthenticated()) {

            // The flag is flipped before saving, so the stored value and the icon and toast below
            // all show the new state.
            fragment.selectedOffer.isFavorite = !fragment.selectedOffer.isFavorite;

            Property.saveFavorite(udb.getDatabase(), fragment.selectedOffer, fragment.selectedOffer.isFavorite);

            fragment.favButton.setImageResource(
                    fragment.selectedOffer.isFavorite ? R.drawable.heart_icon_on : R.drawable.heart_icon_off);

            Toast.makeText(appInstance, fragment.selectedOffer.isFavorite ?
                    fragment.getString(R.string.prop_added_to_favs) : fragment.getString(R.string.prop_removed_from_favs), Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkAvailable(appInstance)) {

            // Authenticated users need a connection; nothing changes locally when it is missing.
            Toast.makeText(appInstance, fragment.getString(R.string.internet_conn_required), Toast.LENGTH_SHORT).show();
        } else {

            // auth request to toggle favorite...
            fragment.favoriteToggleBusy = true;
            // Disabling the button backs up the busy flag, so a second tap cannot send a duplicate
            // request.
            fragment.favButton.setEnabled(false);

            fragment.progressBar.setVisibility(View.VISIBLE);

            FavoriteRequest autoMakeFavCall =
                    new FavoriteRequest(appInstance, new FavoriteToggleCallback(this, activity, udb, appInstance));

            AppUtils.configureApiCall(autoMakeFavCall, appInstance);

            autoMakeFavCall.setAccessToken(appInstance.getUserSessionState().getAccessToken());
            autoMakeFavCall.setPropertyId(fragment.selectedOffer.serverId);
            // The server is asked for the opposite of the current state, but
            // selectedOffer.isFavorite itself is left unchanged here, unlike the guest path.
            autoMakeFavCall.setFavorite(!fragment.selectedOffer.isFavorite);

            autoMakeFavCall.execute();
        }
    }
}
