package com.mellelio.ogledai.my_offers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraZoomListener
implements GoogleMap.OnCameraChangeListener {
   final OfferLocationFragment owner;

   CameraZoomListener(OfferLocationFragment offerLocationFragment) {
      this.owner = offerLocationFragment;
   }

   @Override
   public void onCameraChange(CameraPosition cameraPosition) {
      // Stored so that re-centering in showOffer keeps the user's current zoom level.
      this.owner.zoom = cameraPosition.zoom;
   }
}
