/*
 * Moves the offer's location marker to the point the user taps on the map of the owner fragment.
 */
package com.mellelio.ogledai.my_offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.model.GeoPoint;

class MapClickListener
implements GoogleMap.OnMapClickListener {
   final OfferLocationFragment owner;

   MapClickListener(OfferLocationFragment offerLocationFragment) {
      this.owner = offerLocationFragment;
   }

   @Override
   public void onMapClick(LatLng latLng) {
      // Clearing first leaves a single marker, so the marker shown matches the stored location.
      this.owner.map.clear();
      this.owner.map.addMarker(new MarkerOptions().position(latLng));
      // Only the fragment's location changes here; the offer is updated on saveToOffer().
      this.owner.location = new GeoPoint(latLng);
   }
}
