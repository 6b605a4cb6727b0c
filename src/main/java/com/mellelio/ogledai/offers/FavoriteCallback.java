/*
 * Completes a favorite toggle on the property screen once the API call returns. On success it
 * flips the property's isFavorite flag and stores the new value in the local database. It then
 * swaps the heart icon, re-enables the save button, hides the progress bar, clears favoriteBusy
 * and shows a toast naming the new state. On error it logs and forwards the failure, restores the
 * same controls, redraws the icon from the unchanged flag and shows a failure toast. Neither path
 * does anything once the activity is finishing.
 */
package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;
import com.valrario.lightcast.network.ApiCallListener;
import com.valrario.lightcast.network.ApiError;

class FavoriteCallback implements ApiCallListener {
    final SinglePropertyActivity activity;

    FavoriteCallback(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        if (!activity.isFinishing()) {
            if ((activity.property) != null) {
                // The flag flips only after the server accepted the call. For example, false
                // becomes true, which then selects the "on" icon and the added-to-favorites toast.
                activity.property.isFavorite = !activity.property.isFavorite;

                // Stores the flipped value so the database matches the icon set below.
                Property.saveFavorite(activity.getRepository().getDatabase(), activity.property, activity.property.isFavorite);

                activity.saveButton.setImageResource(activity.property.isFavorite ? R.drawable.heart_icon2_on : R.drawable.heart_icon2_off);
                activity.saveButton.setEnabled(true);
                activity.progressBar.setVisibility(View.GONE);
                activity.favoriteBusy = false;

                Toast.makeText(activity, activity.property.isFavorite ? activity.getString(R.string.prop_added_to_favs) : activity.getString(R.string.prop_removed_from_favs), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int errorCode, String errorMsg, ApiError error) {
        if (!activity.isFinishing()) {
            activity.logger.error("Could not finish post make fav: " + errorMsg);
            SecurityErrorHandler.handleApiError(apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getResponseErrors());

            AppUtils.assertCondition(false);

            activity.saveButton.setEnabled(true);
            activity.progressBar.setVisibility(View.GONE);
            activity.favoriteBusy = false;

            if (activity.property != null) {
                // The flag was never flipped on this path, so the icon goes back to the state
                // shown before the toggle.
                activity.saveButton.setImageResource(activity.property.isFavorite ? R.drawable.heart_icon2_on : R.drawable.heart_icon2_off);
            }

            Toast.makeText(activity, activity.getString(R.string.could_not_make_favorite), Toast.LENGTH_LONG).show();
        }
    }
}
