/*
 * Takes a single location fix for the fragment. The first callback removes this listener and saves
 * the position as userLocation. The camera moves only if locationRequested is set, and that flag
 * is cleared so the move happens once.
 */
package com.mellelio.ogledai.offers;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class LocationUpdateListener implements LocationListener {
    final OffersMapFragment fragment;

    LocationUpdateListener(OffersMapFragment offersMapFragment) {
        fragment = offersMapFragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!(fragment.getActivity() == null || fragment.getActivity().isFinishing())) {
            if (fragment.locationManager != null) {
                fragment.locationManager.removeUpdates(this);
            }
            // A fix with latitude or longitude at or below zero is dropped, even though updates
            // were already removed, e.g. 40.0, -3.0 is not stored.
            if (location.getLatitude() > 0.0d && location.getLongitude() > 0.0d) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                fragment.userLocation = latLng;
                fragment.saveLastLocation(latLng);
                if (fragment.locationRequested && fragment.googleMap != null) {
                    fragment.locationRequested = false;
                    fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, fragment.zoomLevel));
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            switch (status) {
                // Statuses 0 and 1 (LocationProvider out of service and temporarily unavailable)
                // also stop updates; any other status does nothing.
                case 0:
                case 1:
                    if (fragment.locationManager != null) {
                        fragment.locationManager.removeUpdates(this);
                    }
                default:
            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
