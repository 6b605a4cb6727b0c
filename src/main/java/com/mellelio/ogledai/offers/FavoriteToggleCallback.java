/*
 * Applies the reply to a favorite toggle request for the offer selected in the fragment reached
 * through the holder. The offer is captured once at construction, so the reply acts on the offer
 * that was selected when the request began. The heart icon, however, is redrawn from whatever is
 * selected when the reply arrives. Both outcomes re-enable the button, hide the progress bar and
 * clear favoriteToggleBusy. Only success flips and saves the favorite flag.
 */
package com.mellelio.ogledai.offers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;

class FavoriteToggleCallback implements com.valrario.lightcast.network.ApiCallListener {
    /**
     * Holder whose fragment field supplies the selection, the views, the logger and the busy flag.
     */
    final FavoriteButtonListener mapFragment;
    final Activity activity;
    final OgledaiApplication app;
    final UserDbHelper request;
    final Property offer;

    FavoriteToggleCallback(FavoriteButtonListener favoriteMapHolder, Activity activity, UserDbHelper request,
                           OgledaiApplication application) {
        this.mapFragment = favoriteMapHolder;
        this.activity = activity;
        this.request = request;
        this.app = application;
        // Snapshot of the selection; if it is null, success skips the flip, the save and the
        // toast.
        this.offer = favoriteMapHolder.fragment.selectedOffer;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        // The button and progress bar are restored even if the selection was cleared before the
        // reply came.
        if (this.activity != null && !this.activity.isFinishing()) {
            // Flips the requested offer's flag and then stores the new value. The toast text reads
            // the flipped flag; the icon shows the current selection.
            if (this.offer != null) {
                // The new value is derived locally by inverting the flag rather than read from the
                // reply, e.g. true becomes false and false is what gets saved.
                this.offer.isFavorite = !this.offer.isFavorite;
                Property.saveFavorite(this.request.getDatabase(), this.offer, this.offer.isFavorite);
            }
            // The current selection may differ from offer if another marker was picked meanwhile;
            // with nothing selected the icon is left as it is.
            if (this.mapFragment.fragment.selectedOffer != null) {
                this.mapFragment.fragment.favButton
                        .setImageResource(this.mapFragment.fragment.selectedOffer.isFavorite ? R.drawable.heart_icon_on :
                                R.drawable.heart_icon_off);
            }
            this.mapFragment.fragment.favButton.setEnabled(true);
            this.mapFragment.fragment.progressBar.setVisibility(View.GONE);
            this.mapFragment.fragment.favoriteToggleBusy = false;
            if (this.offer != null) {
                Toast.makeText(this.app,
                        this.offer.isFavorite
                                ? this.mapFragment.fragment.getString(R.string.prop_added_to_favs)
                                : this.mapFragment.fragment.getString(R.string.prop_removed_from_favs),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, com.valrario.lightcast.network.ApiError apiError) {
        // If the activity is gone, the button, progress bar and busy flag are left untouched, as
        // on success.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.mapFragment.fragment.logger
                    .error("Could not finish post make fav: " + message);

            // The call's own error fields are passed to the shared handler, not the code and
            // message parameters.
            SecurityErrorHandler.handleApiError(
                    apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getErrors());
            AppUtils.assertCondition(false);
            this.mapFragment.fragment.favButton.setEnabled(true);
            this.mapFragment.fragment.progressBar.setVisibility(View.GONE);
            this.mapFragment.fragment.favoriteToggleBusy = false;
            // The flag is not flipped on error, so this redraws the selection's unchanged state.
            if (this.mapFragment.fragment.selectedOffer != null) {
                this.mapFragment.fragment.favButton
                        .setImageResource(this.mapFragment.fragment.selectedOffer.isFavorite ? R.drawable.heart_icon_on :
                                R.drawable.heart_icon_off);
            }
            Toast.makeText(this.app,
                    this.mapFragment.fragment.getString(R.string.could_not_make_favorite),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
