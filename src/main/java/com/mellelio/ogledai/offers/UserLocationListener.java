/*
 * Waits for one location fix so the property screen can open directions to the property. The first
 * non-null location sets locationFixed, hides the progress bar and calls openDirections from that
 * point to propertyLatLng. Updates are removed on every location received. When the provider
 * reports out of service or temporarily unavailable, updates are also removed, and locationFixed
 * is set with the bar hidden, but no directions open. Nothing happens once the activity is
 * finishing.
 */
package com.mellelio.ogledai.offers;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class UserLocationListener implements LocationListener {
    final SinglePropertyActivity activity;

    UserLocationListener(final SinglePropertyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!activity.isFinishing()) {
            // kill the listener immediately
            if (activity.locationManager != null) {
                activity.locationManager.removeUpdates(this);
            }

            // A fix that arrives after locationFixed is set does not open a second directions
            // screen. A null location leaves the flag unset, yet updates were already removed
            // above.
            if (!activity.locationFixed && location != null) {
                activity.locationFixed = true;
                activity.progressBar.setVisibility(View.GONE);

                LatLng latlng = new LatLng(location.getLatitude(),
                        location.getLongitude());

                activity.openDirections(latlng, activity.propertyLatLng);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {

        if (!activity.isFinishing()) {
            // Status changes to available are ignored; only the two failure states end the wait.
            if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                if (activity.locationManager != null) {
                    activity.locationManager.removeUpdates(this);
                }

                activity.locationFixed = true;
                activity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
