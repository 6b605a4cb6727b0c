/*
 * Backs the map tab of the offer editor. onViewCreated sets up the MapView, the tap listener and
 * the camera listener. onResume marks the fragment as resumed and calls showOffer, which touches
 * the map only once resumed, so an offer handed in earlier is drawn at that point. Taps update
 * location and camera moves update zoom, and saveToOffer writes location into the offer. The
 * fragment's lifecycle calls are forwarded to the MapView.
 */
package com.mellelio.ogledai.my_offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.Property;

/**
 * Map tab where the user places a single marker for the offer's location. The chosen point stays
 * in location until saveToOffer() copies it into the offer.
 */
public class OfferLocationFragment
extends OfferListBase {
   private static final float DEFAULT_ZOOM = 12.0f;
   /**
    * Stays false until onResume; while it is false, showOffer only keeps the offer and leaves the
    * map alone.
    */
   private boolean resumed;
   private Property offer;
   GeoPoint location;
   private MapView mapView;
   GoogleMap map;
   /**
    * Starts at 12 for the first showOffer and afterwards holds the zoom the camera last reported.
    */
   float zoom = 12.0f;

   @Override
   public void saveToOffer() {
      // Needs a non-null offer from showOffer; the location written is the last point shown or
      // tapped.
      this.offer.location = this.location;
   }

   @Override
   public void showOffer(Property property) {
      this.offer = property;
      if (this.resumed) {
         // A stored point counts only when both coordinates are strictly positive; a null
         // location, or a value such as latitude 0.0, falls back to the initial map point read
         // from ConfigManager.
         GeoPoint geoPoint = this.offer != null && this.offer.location != null && this.offer.location.latitude > 0.0 && this.offer.location.longitude > 0.0 ? this.offer.location : new GeoPoint(ConfigManager.getInstance(this.getActivity().getApplicationContext()).getDouble("map.initialPoint.lat"), ConfigManager.getInstance(this.getActivity().getApplicationContext()).getDouble("map.initialPoint.lon"));
         this.map.clear();
         this.map.addMarker(new MarkerOptions().position(geoPoint.toLatLng()));
         // Recorded so that saveToOffer() stores the shown point even when the user never taps.
         this.location = geoPoint;
         CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(geoPoint.toLatLng(), this.zoom);
         this.map.moveCamera(cameraUpdate);
      }
   }

   @Override
   public boolean isValid() {
      if (this.offer != null) {
      }
      return true;
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
      // Uses the activity's inflater rather than the one passed in; the map view is looked up
      // later, in onViewCreated.
      return this.getActivity().getLayoutInflater().inflate(R.layout.fragment_manage_prop_location, viewGroup, false);
   }

   @Override
   public void onDestroy() {
      // mapView is null if the view was never created, so each lifecycle forwarder checks it
      // first.
      if (this.mapView != null) {
         this.mapView.onDestroy();
      }
      super.onDestroy();
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      if (this.mapView != null) {
         this.mapView.onLowMemory();
      }
   }

   @Override
   public void onPause() {
      if (this.mapView != null) {
         this.mapView.onPause();
      }
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.mapView != null) {
         this.mapView.onResume();
      }
      this.resumed = true;
      // Draws any offer handed in before resume, because showOffer did no map work while resumed
      // was false.
      this.showOffer(this.offer);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      this.mapView = (MapView)view.findViewById(R.id.map);
      // The MapView must get onCreate before getMap is called.
      this.mapView.onCreate(bundle);
      this.map = this.mapView.getMap();
      this.map.setMyLocationEnabled(true);
      this.map.setOnMapClickListener(new MapClickListener(this));
      this.map.setOnCameraChangeListener(new CameraZoomListener(this));
      MapsInitializer.initialize(this.getActivity().getApplicationContext());
   }

}
