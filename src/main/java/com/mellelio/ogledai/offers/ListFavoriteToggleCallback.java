/*
 * Keeps what one favourite request needs once the reply arrives: the offer, the local user
 * database, the row's heart button and the application used for strings and toasts.
 */
package com.mellelio.ogledai.offers;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.data.UserDbHelper;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.SecurityErrorHandler;
import com.valrario.lightcast.network.ApiCallBase;

/**
 * The server's reply to a favourite toggled from a list row: on success the offer's flag flips,
 * is stored locally and the row's heart follows; either way a toast tells the outcome.
 */
class ListFavoriteToggleCallback implements com.valrario.lightcast.network.ApiCallListener {
    /**
     * Used only in onError, to reach the fragment's logger.
     */
    final OffersListFavoriteListener listener;
    final Activity activity;
    final Property property;
    final UserDbHelper database;
    final ImageButton button;
    final OgledaiApplication app;

    ListFavoriteToggleCallback(OffersListFavoriteListener listener, Activity activity, Property property,
                               UserDbHelper database, ImageButton button, OgledaiApplication application) {
        this.listener = listener;
        this.activity = activity;
        this.property = property;
        this.database = database;
        this.button = button;
        this.app = application;
    }

    @Override
    public void onSuccess(ApiCallBase apiCallBase) {
        // If the activity is null or finishing, the reply is dropped, so the flag is neither
        // flipped nor saved and the heart is left as it was.
        if (activity != null && !activity.isFinishing()) {
            // The new state negates the flag held now, and the save, icon and toast below all read
            // it; for example, false becomes true and shows heart_icon_on.
            property.isFavorite = !property.isFavorite;
            Property.saveFavorite(database.getDatabase(), property, property.isFavorite);
            button.setImageResource(property.isFavorite ? R.drawable.heart_icon_on : R.drawable.heart_icon_off);
            Toast.makeText(app, property.isFavorite ? app.getString(R.string.prop_added_to_favs)
                    : app.getString(R.string.prop_removed_from_favs), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(ApiCallBase apiCallBase, int code, String message, com.valrario.lightcast.network.ApiError apiError) {
        if (activity != null && !activity.isFinishing()) {
            listener.fragment.logger.error("Could not finish post make fav: " + message);
            // General API error handling reads the code, message and errors from the call object.
            // The offer's flag and the heart icon are left unchanged.
            SecurityErrorHandler.handleApiError(
                    apiCallBase.getContext(), apiCallBase, apiCallBase.getErrorCode(), apiCallBase.getErrorMessage(), apiCallBase.getErrors());
            Toast.makeText(app, app.getString(R.string.could_not_make_favorite), Toast.LENGTH_SHORT).show();
        }
    }
}
