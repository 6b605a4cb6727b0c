/*
 * Shows property offers on a Google Map, groups their markers into clusters, and fetches new
 * offers for the visible region as the camera moves. Camera changes go through onCameraChange,
 * which decides whether to refetch; fetchOffersInView then turns the viewport into a bounding box,
 * and fetchOffersInBounds starts a PropertySearchRequest whose results go to PropsFetchCallback.
 * refreshMarkers rebuilds the cluster items from the offers list, keeps only offers inside a drawn
 * polygon when drawing is active, and reports the kept offers to the ResultsListener. Tapping a
 * cluster zooms the camera to it, and tapping a single marker fills and shows the property panel.
 * Map type and layers are read from the default SharedPreferences in onViewCreated and written
 * back in onStop. Helper objects such as the fetch callback, the location listener and the click
 * listeners are each built with this fragment, and the fragment's package-private fields are
 * reachable from them.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener;
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener;
import com.mellelio.ogledai.BaseFragmentActivity;
import com.mellelio.ogledai.LoggingFragment;
import com.mellelio.ogledai.OgledaiApplication;
import com.mellelio.ogledai.R;
import com.mellelio.ogledai.config.ConfigManager;
import com.mellelio.ogledai.http.PropertySearchRequest;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.model.BoundingBox;
import com.mellelio.ogledai.model.GeoPoint;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.model.SearchCriteria;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.mellelio.ogledai.utils.GeoUtils;
import com.valrario.lightcast.utils.StringUtils;

import dk.composed.mapstate.TouchableMapFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The fragment is itself the camera listener and the cluster and cluster-item click listener;
 * setupClusterManager and onStart register it, and onStop removes it.
 */
public class OffersMapFragment extends LoggingFragment implements
        GoogleMap.OnCameraChangeListener,
        OnClusterClickListener<PropertyClusterItem>, OnClusterItemClickListener {
    /**
     * Passed as the first argument of the ImageRequest that loads the panel thumbnail.
     */
    private static final String MINI_OFFER_KEY = "mini_offer";
    /**
     * Divided by the zoom in onCameraChange to get the pan distance in km that triggers a refetch;
     * at zoom 10 the threshold is 0.5 / 10 = 0.05 km, or 50 m.
     */
    private static final double DISTANCE_FACTOR = 0.5;
    private static final String MAP_TYPE_PREF_KEY = "SelectedMapViewType";
    private static final String MAP_LAYERS_PREF_KEY = "ShownMapLayers";
    /**
     * Latitude and longitude are stored as raw long bits, because SharedPreferences has no double
     * setter; getLastLocation decodes them with longBitsToDouble.
     */
    private static final String LAST_LAT_PREF_KEY = "LastLocationLat";
    private static final String LAST_LON_PREF_KEY = "LastLocationLon";
    /**
     * Below this zoom, fetchOffersInView clears the markers and shows the too-large notice instead
     * of fetching.
     */
    private static final int MIN_CLUSTER_ZOOM = 7;
    /**
     * Pixel padding for newLatLngBounds; the large value is used once the zoom is 14 or more.
     */
    private static final int PADDING_SMALL = 50,
            PADDING_LARGE = 150;
    /**
     * The view is static and is released in onDestroy, unless another activity's map inflated it
     * since. It is returned again when a later inflation throws.
     */
    private static View cachedView;
    /**
     * Read in loadMapState, applied in applyMapSettings and saved in onStop; saveMapState expects
     * it to be non-null.
     */
    MapType mapType;
    /**
     * Registered with each provider in onViewCreated under the conditions noted there, and removed
     * in onDestroy.
     */
    private LocationListener locationListener = new LocationUpdateListener(OffersMapFragment.this);
    /**
     * Starts at a zoom read from config and is then set from every camera change, never below 1;
     * it also picks the padding used when fitting bounds.
     */
    float zoomLevel;
    ProgressBar progressBar;
    RelativeLayout topPanel;
    TextView topPanelText;
    /**
     * Polygon filtering applies only while this is true and drawnPoints has at least one vertex.
     */
    boolean drawActive;
    LatLng pendingPosition;
    LatLng lastPosition;
    PolylineOptions drawnPath;
    /**
     * Geographic vertices of the drawn shape; they are projected to screen pixels again on each
     * filtering pass, so the polygon follows the current camera.
     */
    ArrayList<LatLng> drawnPoints;
    LatLng touchPosition;
    LatLng clickedPosition;
    LatLng userLocation;
    RelativeLayout propertyPanel;
    RelativeLayout propertyPanelInner;
    boolean animatePanelIn;
    boolean panelBusy;
    /**
     * Number of offers that passed the filter in the last refreshMarkers run that had offers.
     */
    int visibleCount;
    int pageNumber;
    Property selectedOffer;
    GoogleMap googleMap;
    ResultsListener resultListener;
    boolean favoriteToggleBusy;
    /**
     * Created empty in onCreate; refreshMarkers and getVisibleOffers read from it.
     */
    List<Property> offers;
    ImageView imageView;
    ImageButton closeButton;
    ImageButton favButton;
    /**
     * After loadMapState this is never empty, because MyLocation is added when no stored layer
     * remains.
     */
    ArrayList<MapLayer> activeLayers;
    boolean locationRequested;
    LocationManager locationManager;
    private TextView priceText;
    private TextView addressText;
    private TextView titleText;
    private TextView vipOfferText;
    private TextView hdOfferText;
    private int searchType;
    /**
     * Makes the first camera change always fetch, whatever the distance or zoom.
     */
    private boolean initialFetchDone;
    private SharedPreferences prefs;
    private TouchableMapFragment mapFragment;
    private SearchCriteria searchParams;
    /**
     * Holds the request in flight; fetchOffersInBounds cancels it before starting another, so only
     * the latest one runs.
     */
    private PropertySearchRequest searchTask;
    private ImageButton layersButton;
    private ImageButton drawButton;
    private SmartImageView offerImage;
    ClusterManager<PropertyClusterItem> clusterManager;
    /**
     * Target of the previous camera change, used to measure how far the camera moved; it is null
     * until the first change.
     */
    private LatLng lastCameraTarget;
    LatLng cameraTarget;
    /**
     * Corners of the last region fetched; they are used only to log the difference from the next
     * region.
     */
    private LatLng boundsSouthWest, boundsNorthEast;
    /**
     * When true, a fetch keeps the criteria's own bounds and center, and the next refreshMarkers
     * fits the camera to the offers and then clears the flag.
     */
    private boolean fitBoundsPending;

    /**
     * Projects each vertex through the current map projection; returns null when the map is
     * missing and an empty list when positions is null, and callers treat a null result as no
     * polygon.
     */
    ArrayList<Point> toScreenPoints(ArrayList<LatLng> positions) {
        ArrayList<Point> result = new ArrayList<Point>();

        if (googleMap == null) {
            return null;
        }

        if (positions != null) {
            for (int i = 0; i <= positions.size() - 1; i++) {
                Point point = googleMap.getProjection().toScreenLocation(positions.get(i));
                result.add(point);
            }
        }

        return result;
    }

    /**
     * Writes with apply, so the write to storage happens asynchronously; getLastLocation reads the
     * values back.
     */
    void saveLastLocation(LatLng pos) {
        prefs
                .edit()
                .putLong(LAST_LAT_PREF_KEY, Double.doubleToLongBits(pos.latitude))
                .putLong(LAST_LON_PREF_KEY, Double.doubleToLongBits(pos.longitude)).apply();
    }

    /**
     * Fits the camera to the members of a tapped cluster with no animation.
     */
    private void zoomToCluster(Cluster<PropertyClusterItem> cluster) {
        if (googleMap == null) {
            return;
        }

        Collection<PropertyClusterItem> items = cluster.getItems();

        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

        if (items != null) {
            for (PropertyClusterItem item :
                    items) {
                LatLng ll = item.getPosition();
                // Only members whose latitude and longitude are both above zero are included in
                // the bounds.
                if (ll.latitude <= 0 || ll.longitude <= 0) {
                    continue;
                }

                latLngs.add(ll);
            }
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        for (LatLng latLng :
                latLngs) {
            boundsBuilder.include(latLng);
        }

        // For example, a zoom of 15 gives 150 px of padding and a zoom of 12 gives 50 px.
        int padding = zoomLevel >= 14 ? PADDING_LARGE : PADDING_SMALL;

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        googleMap.moveCamera(cu);
    }

    /**
     * Starts a search for one region and replaces any search still running.
     */
    private void fetchOffersInBounds(BoundingBox bounds) {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        // The caller's criteria object is reused and changed in place when it exists; otherwise a
        // default one is made.
        SearchCriteria params = searchParams == null ? new SearchCriteria() : searchParams;

        // save the bounds

        if (!fitBoundsPending) {
            params.bounds = bounds;
            params.center = new GeoPoint(cameraTarget);
        }

        searchTask = new PropertySearchRequest(
                getActivity().getApplicationContext(), new PropsFetchCallback(OffersMapFragment.this));
        // The hosting activity must be a BaseFragmentActivity, since the cast and the session
        // token come from it.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        AppUtils.configureApiCall(searchTask, activity);
        searchTask.setToken(activity.getUserSession().getToken());
        searchTask.searchParams = params;
        // The progress bar is shown here; this method never hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        searchTask.execute();
    }

    /**
     * Builds the map type and layers dialog with its initial values; reading the choices is left
     * to LayersDialogClickListener when OK is pressed.
     */
    @SuppressLint("InflateParams")
    final void showLayersDialog(MapType type, List<MapLayer> shownLayers) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        View dv = inflater.inflate(R.layout.maps_layers_dialog_picker, null);
        final Spinner layersSpinner = (Spinner) dv.findViewById(R.id.layers_spinner);

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity().getApplicationContext(),
                R.array.layers_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.map_layers_dialog_picker_spinner_item);

        layersSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(OffersMapFragment.this, layersSpinner));
        layersSpinner.setAdapter(adapter);

        // Types map to positions 0 to 3 as Normal, Hybrid, Satellite, Terrain; any other type
        // leaves position 0.
        int selectedItem = 0;

        if (type == MapType.Normal) {
            selectedItem = 0;
        } else if (type == MapType.Hybrid) {
            selectedItem = 1;
        } else if (type == MapType.Satellite) {
            selectedItem = 2;
        } else if (type == MapType.Terrain) {
            selectedItem = 3;
        }
        // Selects without animation; the selection listener was attached on the line before.
        layersSpinner.setSelection(selectedItem, false);

        final CheckBox myLocationCheckBox = (CheckBox) dv.findViewById(R.id.my_location);
        final CheckBox trafficCheckBox = (CheckBox) dv.findViewById(R.id.traffic);
        final CheckBox buildingsCheckBox = (CheckBox) dv.findViewById(R.id.buildings);
        final CheckBox indoorCheckBox = (CheckBox) dv.findViewById(R.id.indoor);

        // Each box is checked only when its layer is in shownLayers; a null list leaves all four
        // unchecked.
        myLocationCheckBox.setChecked(shownLayers != null && shownLayers.indexOf(MapLayer.MyLocation) > -1);
        trafficCheckBox.setChecked(shownLayers != null && shownLayers.indexOf(MapLayer.Traffic) > -1);
        buildingsCheckBox.setChecked(shownLayers != null && shownLayers.indexOf(MapLayer.Buildings) > -1);
        indoorCheckBox.setChecked(shownLayers != null && shownLayers.indexOf(MapLayer.Indoor) > -1);

        alertDialog.setTitle(this.getString(R.string.layers_title));
        // The OK listener gets the four checkboxes, the adapter and the spinner so it can read
        // what the user chose.
        alertDialog.setView(dv).setPositiveButton("OK", new LayersDialogClickListener(OffersMapFragment.this, myLocationCheckBox, trafficCheckBox, buildingsCheckBox, indoorCheckBox, adapter, layersSpinner));

        alertDialog.create().show();
    }

    /**
     * Does nothing when no offer is selected or while panelBusy is set; the animated path hides
     * the panel with the out animation, and the other path clears it at once through
     * resetPropertyPanel.
     */
    final void hidePropertyPanel(boolean animated) {
        if (selectedOffer != null && !panelBusy) {
            selectedOffer = null;

            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.out_animation);
                animation.setAnimationListener(new FragmentAnimationListener(OffersMapFragment.this));
                closeButton.setVisibility(View.GONE);
                propertyPanel.setAnimation(animation);
                propertyPanel.setVisibility(View.GONE);
            } else {
                resetPropertyPanel();
            }
        }
    }

    /**
     * Saves the map type's value, and the layers as a comma-joined list of each layer's
     * getValue(); a null layer list is saved as an empty string.
     */
    private void saveMapState() {
        ArrayList<Integer> layerIds = new ArrayList<Integer>();

        if (activeLayers != null) {
            for (MapLayer l :
                    activeLayers) {
                layerIds.add(l.getValue());
            }
        }

        prefs
                .edit()
                .putInt(MAP_TYPE_PREF_KEY, mapType.getValue())
                .putString(MAP_LAYERS_PREF_KEY, StringUtils.join(layerIds, ','))
                .apply();
    }

    /**
     * Restores the map type and layers from preferences and fills in defaults.
     */
    private void loadMapState() {
        MapType type = MapType.fromValue(prefs.getInt(MAP_TYPE_PREF_KEY, 0));
        // A missing key reads as 0, and both that and None fall back to Normal.
        type = type == MapType.None ? MapType.Normal : type;

        mapType = type;

        String layers = prefs.getString(MAP_LAYERS_PREF_KEY, "");
        if (!StringUtils.isEmpty(layers)) {
            String[] layersArr = layers.split(",");
            ArrayList<MapLayer> lrs = new ArrayList<MapLayer>();

            for (int i = 0; i <= layersArr.length - 1; i++) {
                // Each entry must parse as an integer; values that map to None are dropped.
                MapLayer l = MapLayer.fromValue(Integer.valueOf(layersArr[i]));

                if (l != MapLayer.None) {
                    lrs.add(l);
                }
            }

            activeLayers = lrs;
        } else {
            activeLayers = new ArrayList<MapLayer>();
        }

        // An empty saved set comes back as MyLocation alone, so the user can never restore a map
        // with no layers.
        if (activeLayers.size() < 1) {
            activeLayers.add(MapLayer.MyLocation);
        }
    }

    /**
     * A missing key decodes to 0.0, which fails the check below, so the result is null when
     * nothing is stored and also for any stored point whose latitude or longitude is not above
     * zero.
     */
    private LatLng getLastLocation() {
        double latDbl = Double.longBitsToDouble(prefs.getLong(LAST_LAT_PREF_KEY, 0));
        double lonDbl = Double.longBitsToDouble(prefs.getLong(LAST_LON_PREF_KEY, 0));

        if (latDbl > 0 && lonDbl > 0) {
            return new LatLng(latDbl, lonDbl);
        }

        return null;
    }

    /**
     * All four layers are switched off first, so a layer removed from activeLayers turns off; then
     * each listed layer is switched on, and a None type leaves the map type unchanged.
     */
    final void applyMapSettings() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
            googleMap.setTrafficEnabled(false);
            googleMap.setBuildingsEnabled(false);
            googleMap.setIndoorEnabled(false);

            if (activeLayers != null) {
                for (MapLayer l :
                        activeLayers) {
                    if (l == MapLayer.MyLocation) {
                        googleMap.setMyLocationEnabled(true);
                    } else if (l == MapLayer.Traffic) {
                        googleMap.setTrafficEnabled(true);
                    } else if (l == MapLayer.Buildings) {
                        googleMap.setBuildingsEnabled(true);
                    } else if (l == MapLayer.Indoor) {
                        googleMap.setIndoorEnabled(true);
                    }
                }
            }

            if (mapType == MapType.Normal) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mapType == MapType.Hybrid) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (mapType == MapType.Satellite) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (mapType == MapType.Terrain) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    /**
     * Marker and info-window clicks are routed to the ClusterManager, while camera changes come to
     * this fragment, which forwards them to the manager in onCameraChange.
     */
    private void setupClusterManager() {
        if (googleMap != null) {
            clusterManager = new ClusterManager<PropertyClusterItem>(getActivity().getApplicationContext(), googleMap);
            clusterManager.setRenderer(new PropertyClusterRenderer(getActivity().getApplicationContext(), googleMap, clusterManager));
            AndroidOnlyClusterAlgorithm<PropertyClusterItem> algorithm = new AndroidOnlyClusterAlgorithm<PropertyClusterItem>();
            clusterManager.setAlgorithm(algorithm);
            googleMap.setOnCameraChangeListener(this);
            googleMap.setOnMarkerClickListener(clusterManager);
            googleMap.setOnInfoWindowClickListener(clusterManager);

            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
        }
    }

    /**
     * Hides the panel and clears its contents; besides hiding, it also clears panelBusy, which
     * lets hidePropertyPanel act again.
     */
    final void resetPropertyPanel() {
        propertyPanel.setVisibility(View.GONE);
        priceText.setText("");
        closeButton.setVisibility(View.GONE);
        addressText.setText("");
        offerImage.setImageBitmap(null);
        panelBusy = false;
    }

    /**
     * Opens the detail screen with the selected offer's server id and URI; it does nothing when no
     * offer is selected.
     */
    final void openSelectedProperty() {
        if (selectedOffer != null) {
            logger.info("Clicked on: " + selectedOffer);

            Intent i = new Intent(getActivity().getApplicationContext(), SinglePropertyActivity.class);
            i.putExtra(SinglePropertyActivity.EXTRA_SID, selectedOffer.serverId);
            i.putExtra(SinglePropertyActivity.EXTRA_URI, selectedOffer.offerUri);
            startActivity(i);
        }
    }

    /**
     * Rebuilds all cluster markers from offers, applying the drawn-polygon filter when it is
     * active.
     */
    final void refreshMarkers() {
        if (googleMap == null) {
            return;
        }

        // Clearing and reclustering first removes stale markers even when offers is empty and the
        // rest of the method is skipped.
        if (clusterManager != null) {
            clusterManager.clearItems();
            try {
                clusterManager.cluster();
            } catch (Exception e) {
                logger.error("Unhandled exception while clustering: " + e);
            }
        }

        if (offers != null && offers.size() >= 1) {
            Property offer;

            int visible = 0;

            ArrayList<PropertyClusterItem> items = new ArrayList<PropertyClusterItem>();
            // The polygon is projected once per refresh and reused for every offer.
            ArrayList<Point> points = drawnPoints != null && drawnPoints.size() > 0 ? toScreenPoints(drawnPoints) : null;
            PointInPolygon polygon = points != null ? new PointInPolygon(points) : null;

            ArrayList<Property> visibleProps = new ArrayList<Property>();

            for (int i = 0, offersSize = offers.size(); i < offersSize; i++) {
                offer = offers.get(i);
                LatLng latLng = offer.location.toLatLng();
                // Offers whose location yields no LatLng are skipped and not counted.
                if (latLng == null) {
                    continue;
                }

                boolean isVisible;

                // Containment is tested in screen pixels, so it matches the shape as drawn at the
                // current zoom.
                if (this.drawActive && polygon != null) {
                    Point capturePoint = googleMap.getProjection().toScreenLocation(latLng);
                    isVisible = polygon.contains(capturePoint.x, capturePoint.y);
                } else {
                    isVisible = true;
                }

                if (isVisible) {
                    visible++;
                    visibleProps.add(offer);

                    // The marker label is the offer's cost text.
                    PropertyClusterItem item = new PropertyClusterItem(latLng,
                            offer.getCostText(getActivity().getApplicationContext()), 0);
                    item.setProperty(offer);
                    items.add(item);
                }
            }

            visibleCount = visible;

            // Called only when offers is non-empty; with no offers the listener is not called and
            // visibleCount keeps its previous value.
            if (resultListener != null) {
                resultListener.onResultsCounted(this, pageNumber, visibleProps);
            }

            if (clusterManager != null) {
                clusterManager.addItems(items);

                try {
                    clusterManager.cluster();
                } catch (Exception e) {
                    logger.error("Unhandled exception while clustering: " + e);
                }
            }

            // bounding box estimate
            if (fitBoundsPending) {
                fitBoundsPending = false;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (Property offerL : offers) {
                    if (offerL.location != null && offerL.location.latitude > 0 &&
                            offerL.location.longitude > 0) {
                        builder.include(offerL.location.toLatLng());
                    }
                }

                int padding = zoomLevel >= 14 ? PADDING_LARGE : PADDING_SMALL;

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                        padding);
                googleMap.moveCamera(cu);
            }
        }
    }

    /**
     * Fetches offers for the visible region, or clears the markers when the camera is zoomed out
     * too far.
     */
    public void fetchOffersInView() {
        if (googleMap == null) {
            return;
        }

        // Stored so that fetchOffersInBounds can use it as the search center.
        cameraTarget = googleMap.getCameraPosition().target;

        float zoom = googleMap.getCameraPosition().zoom;

        // For example, at zoom 6.5 the markers are cleared, the notice is shown, and no request is
        // sent.
        if (zoom < MIN_CLUSTER_ZOOM) {
            if (clusterManager != null) {
                clusterManager.clearItems();
                try {
                    clusterManager.cluster();
                } catch (Exception e) {
                    logger.error("Unhandled exception while clustering: " + e);
                }
            }

            topPanelText.setText(getString(R.string.map_bounding_rect_too_large));
            topPanel.setVisibility(View.VISIBLE);

            return;
        }

        logger.debug("Current map ZOOM level: " + zoom);

        LatLngBounds screenBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;

        logger.debug("Screen bounds:\n"
                + "TOP/LEFT: " + screenBounds.southwest.longitude + " : " + screenBounds.northeast.latitude + "\n"
                + "BOTTOM/RIGHT: " + screenBounds.northeast.longitude + " : " + screenBounds.southwest.latitude
        );

        // Arguments are passed in the order south, west, north, east.
        BoundingBox mapBounds = new BoundingBox(screenBounds.southwest.latitude,
                screenBounds.southwest.longitude,
                screenBounds.northeast.latitude,
                screenBounds.northeast.longitude);

        // The difference from the previous region is only logged and does not affect the fetch.
        if (boundsSouthWest != null && boundsNorthEast != null) {
            double diff1 = Math.abs(boundsSouthWest.latitude - screenBounds.northeast.latitude);
            double diff2 = Math.abs(boundsSouthWest.longitude - screenBounds.northeast.longitude);

            logger.debug("diff1: " + diff1);
            logger.debug("diff2: " + diff2);
        }

        boundsSouthWest = new LatLng(screenBounds.southwest.latitude, screenBounds.southwest.longitude);
        boundsNorthEast = new LatLng(screenBounds.northeast.latitude, screenBounds.northeast.longitude);

        // A failure to start the request is logged and passed to assertCondition(false) instead of
        // being thrown.
        try {
            fetchOffersInBounds(mapBounds);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.assertCondition(false);
            logger.error("Unhandled exception while starting to fetch new props: " + e);
        }
    }

    public void setSearchParams(SearchCriteria searchParams) {
        this.searchParams = searchParams;
    }

    public void setResultListener(ResultsListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setFitBoundsPending(boolean fitBoundsPending) {
        this.fitBoundsPending = fitBoundsPending;
    }

    /**
     * Despite the name, the viewport is not checked: the result is false only when the map is
     * missing, and otherwise true for any offer unless an active drawn polygon excludes it.
     */
    public boolean isOfferInVisibleRegion(Property item) {
        if (googleMap == null) {
            return false;
        }
        boolean result = false;

        ArrayList<Point> points = drawnPoints != null && drawnPoints.size() > 0 ? toScreenPoints(drawnPoints) : null;
        PointInPolygon polygon = points != null ? new PointInPolygon(points) : null;

        LatLng latLng = item.location.toLatLng();

        if (this.drawActive && polygon != null) {
            Point capturePoint = googleMap.getProjection().toScreenLocation(latLng);
            result = polygon.contains(capturePoint.x, capturePoint.y);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Fills the property panel from the tapped marker's offer and shows it; it returns false on
     * every path, so the click is never reported as consumed.
     */
    public boolean onOfferSelected(PropertyClusterItem clickedMarker) {
        if (clickedMarker == null) {
            return false;
        }

        LatLng position = clickedMarker.getPosition();

        if (position == null) {
            return false;
        }

        clickedPosition = new LatLng(position.latitude, position.longitude);

        // Clears the previous offer first, unless panelBusy is set.
        this.hidePropertyPanel(false);

        selectedOffer = clickedMarker.getProperty();

        if (selectedOffer != null) {
            OgledaiApplication app = (OgledaiApplication) getActivity().getApplicationContext();
            // The favorite flag is read from the database on each selection, so the heart icon
            // matches what is stored.
            selectedOffer.isFavorite = Property.isFavorite(app.getDatabaseHelper().getDatabase(),
                    selectedOffer.serverId);

            closeButton.setVisibility(View.GONE);
            favButton.setImageResource(selectedOffer.isFavorite ? R.drawable.heart_icon_on
                    : R.drawable.heart_icon_off);
            priceText.setText(selectedOffer.getCostText(getActivity().getApplicationContext()));

            String address = selectedOffer.address;
            // The address is transliterated when the app runs in English.
            String displayAddress = ((OgledaiApplication) getActivity().getApplication()).isEnglish() ? StringUtils.transliterate(address, false) : address;

            addressText.setText(displayAddress);
            titleText.setText(selectedOffer.title);

            vipOfferText.setVisibility(selectedOffer.isVip ? View.VISIBLE : View.GONE);
            hdOfferText.setVisibility(selectedOffer.hasHdImages ? View.VISIBLE : View.GONE);

            int screenWidth = OgledaiApplication.getScreenWidth(getActivity());

            String primaryImage = selectedOffer.getPrimaryImageUri();

            if (primaryImage != null) {
                try {
                    // The image is requested at screen width with a height of 400.
                    ImageRequest request = new ImageRequest(MINI_OFFER_KEY, primaryImage,
                            screenWidth, 400);

                    offerImage.setAutoScales(true);
                    offerImage.setScalesByWidth(true);
                    offerImage.setOnMeasureListener(new ImageHeightUpdater(OffersMapFragment.this));
                    offerImage.load(request, 0, 0, new MapImageCallback(OffersMapFragment.this));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.assertCondition(false);
                }
            }

            // show the panel
            if (this.animatePanelIn) {
                Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.in_animation);
                propertyPanel.setAnimation(animation);
                propertyPanel.setVisibility(View.VISIBLE);
            }
        }

        return false;
    }

    public void reloadOffers() {
        fetchOffersInView();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isDrawActive() {
        return drawActive;
    }

    /**
     * Returns null when there is no map or no offers; otherwise it applies the same filter as
     * refreshMarkers, without counting or calling the listener.
     */
    public List<Property> getVisibleOffers() {
        if (googleMap == null || offers == null || offers.size() < 1) {
            return null;
        }

        List<Property> visibleOffers = null;

        ArrayList<Point> points = drawnPoints != null && drawnPoints.size() > 0 ? toScreenPoints(drawnPoints) : null;
        PointInPolygon polygon = points != null ? new PointInPolygon(points) : null;

        visibleOffers = new ArrayList<Property>();

        for (Property offer : offers) {
            LatLng latLng = offer.location.toLatLng();
            if (latLng == null) {
                continue;
            }

            boolean isVisible = false;

            if (this.drawActive && polygon != null) {
                Point capturePoint = googleMap.getProjection().toScreenLocation(latLng);
                isVisible = polygon.contains(capturePoint.x, capturePoint.y);
            } else {
                isVisible = true;
            }

            if (isVisible) {
                visibleOffers.add(offer);
            }
        }

        return visibleOffers;
    }

    /**
     * Refetches when the first change arrives, when the zoom changes, or when the camera pans far
     * enough for the zoom.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        logger.info("Camera changed: " + position);

        // Forwarded first so the cluster manager can recluster for the new zoom.
        clusterManager.onCameraChange(position);

        cameraTarget = googleMap.getCameraPosition().target;

        boolean zoomJustChanged = false;

        if (zoomLevel != position.zoom) {
            zoomJustChanged = true;
        }

        zoomLevel = position.zoom;
        // With zoom 0 the threshold would be 0.5 / 0, which is infinite, so no pan could trigger a
        // fetch; clamping gives 0.5 km.
        zoomLevel = !(zoomLevel < 1) ? zoomLevel : 1; // at least 1

        double dist = GeoUtils.distanceKm(position.target, lastCameraTarget);
        // At zoom 16 this is 0.5 / 16 = 0.03125 km, about 31 m.
        double diff = DISTANCE_FACTOR / zoomLevel;

        boolean distanceChanged = dist >= diff;
        // Updated on every change, so the distance is measured from the previous camera change and
        // not from where the last fetch happened.
        lastCameraTarget = position.target;

        logger.debug("last dist: " + dist + ", diff: " + diff);

        if (!initialFetchDone || zoomJustChanged || distanceChanged) {
            initialFetchDone = true;
            fetchOffersInView();
        }
    }

    /**
     * Returns false, so the click is not reported as consumed.
     */
    @Override
    public boolean onClusterClick(Cluster<PropertyClusterItem> cluster) {
        zoomToCluster(cluster);

        return false;
    }

    @Override
    public boolean onClusterItemClick(ClusterItem clusterItem) {
        return onOfferSelected((PropertyClusterItem) clusterItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so the list exists before any view or fetch.
        offers = new ArrayList<Property>();
    }

    /**
     * Detaches the shared view from its old parent so it can be added again; it inflates through
     * the activity's inflater, and if inflation throws it returns the earlier view, or null when
     * none exists yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        LayoutInflater inf = getActivity().getLayoutInflater();

        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null)
                parent.removeView(cachedView);
        }
        try {
            v = inf.inflate(R.layout.my_fragment_map, container, false);
            cachedView = v;
        } catch (InflateException e) {
        /* keep the previously inflated view */
        }
        return cachedView;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        // The view's context is compared with this activity by identity, so a view inflated by
        // another activity is kept.
        if (cachedView != null && cachedView.getContext() == getActivity()) {
            cachedView = null;
        }

        super.onDestroy();
    }

    /**
     * Registers the listeners that onStop removed; each setter replaces its previous listener, so
     * repeating what setupClusterManager did has no extra effect.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (googleMap != null) {
            googleMap.setOnCameraChangeListener(this);

            if (clusterManager != null) {
                googleMap.setOnMarkerClickListener(clusterManager);
                googleMap.setOnInfoWindowClickListener(clusterManager);
            }
        }

        if (clusterManager != null) {
            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
        }
    }

    @Override
    public void onStop() {
        // State is saved first, while mapType and activeLayers are still set.
        saveMapState();

        // Listeners are removed so that no camera or click callbacks reach the fragment while it
        // is stopped.
        if (googleMap != null) {
            googleMap.setOnCameraChangeListener(null);
            googleMap.setOnMarkerClickListener(null);
            googleMap.setOnInfoWindowClickListener(null);
        }

        if (clusterManager != null) {
            clusterManager.setOnClusterClickListener(null);
            clusterManager.setOnClusterItemClickListener(null);
        }

        super.onStop();
    }

    /**
     * Binds the views, restores saved state, picks a starting location and sets up the map.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // prefs must be set before loadMapState and before any call to getLastLocation or
        // saveLastLocation.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        loadMapState();

        // init the search type
        searchType = getActivity().getIntent().getIntExtra("offers_search_type", AppConstants.SEARCH_TYPE_ANY);

        // setup the property panel
        propertyPanel = (RelativeLayout) view.findViewById(R.id.layout_list_properties);
        propertyPanelInner = (RelativeLayout) view.findViewById(R.id.layout_list_properties_inner);
        propertyPanel.setVisibility(View.GONE);
        propertyPanelInner.setOnTouchListener(new TouchReleaseListener(OffersMapFragment.this));

        favButton = (ImageButton) view.findViewById(R.id.favButton);
        favButton.setOnClickListener(new FavoriteButtonListener(OffersMapFragment.this));

        closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new HidePanelClickListener(OffersMapFragment.this));

        offerImage = (SmartImageView) view.findViewById(R.id.imageView_item_offer);
        priceText = (TextView) view.findViewById(R.id.textView_price);
        addressText = (TextView) view.findViewById(R.id.textView_address);
        titleText = (TextView) view.findViewById(R.id.textView_title);
        vipOfferText = (TextView) view.findViewById(R.id.vipOfferText);
        hdOfferText = (TextView) view.findViewById(R.id.hdOfferText);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarMap);

        topPanel = (RelativeLayout) view.findViewById(R.id.topPanelView);
        topPanel.setVisibility(View.GONE);
        topPanelText = (TextView) view.findViewById(R.id.topPanelTextView);

        // The map fragment is looked up by id from the inflated layout.
        mapFragment = (TouchableMapFragment) getFragmentManager().findFragmentById(R.id.my_map);
        mapFragment.setTouchListener(new MapTouchLogger(OffersMapFragment.this));

        locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        Location location = null;

        // Takes the last known location of the first provider, in getAllProviders order, that has
        // one.
        List<String> providers = locationManager.getAllProviders();
        if (providers != null && providers.size() > 0) {

            for (String provider : providers) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    break;
                }
            }
        }

        LatLng lastLoc = getLastLocation();

        // Map setup runs only while googleMap is null; when the view is created again, the
        // existing map and its settings are reused.
        if (googleMap == null) {
            googleMap = mapFragment.getMap();

            // searchParams must be set before the view is created to choose the nearby zoom.
            zoomLevel = searchParams != null && searchParams.onlyOnMap ? (float) ConfigManager
                    .getInstance(getActivity().getApplicationContext())
                    .getInt("map.initialPoint.nearby.zoom") : ConfigManager
                    .getInstance(getActivity().getApplicationContext())
                    .getInt("map.initialPoint.zoom");

            // The start point is the device's last known location if there is one, then the saved
            // location, and otherwise the config default.
            if (location != null) {
                userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            } else if (lastLoc != null) {
                userLocation = lastLoc;
            }

            // Updates are requested from every provider every 10000 ms with no minimum distance.
            // This happens for the nearby search type or when no location is known, and onDestroy
            // removes them.
            if (searchType == AppConstants.SEARCH_TYPE_NEARBY || userLocation == null) {
                locationRequested = true;
                if (providers != null && providers.size() > 0) {
                    for (String provider : providers) {
                        locationManager.requestLocationUpdates(provider, 10000L, 0, locationListener);
                    }
                }
            }

            userLocation = userLocation != null ? userLocation : new LatLng(ConfigManager
                    .getInstance(getActivity().getApplicationContext())
                    .getDouble("map.initialPoint.lat"), ConfigManager
                    .getInstance(getActivity().getApplicationContext())
                    .getDouble("map.initialPoint.lon"));

            // The cluster manager is created before the camera moves, because onCameraChange uses
            // it.
            setupClusterManager();

            // The camera is moved only when both coordinates are above zero; otherwise the map
            // keeps its default view.
            if (userLocation.latitude > 0 && userLocation.longitude > 0) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(userLocation, zoomLevel);
                googleMap.moveCamera(cu);
            }

            applyMapSettings();
        }

        layersButton = (ImageButton) view.findViewById(R.id.button_layers_in_map);
        layersButton.setOnClickListener(new ShowLayersClickListener(OffersMapFragment.this));

        drawButton = (ImageButton) view.findViewById(R.id.button_draw_in_map);
        // The draw toggle also gets the root view.
        drawButton.setOnClickListener(new DrawToggleClickListener(OffersMapFragment.this, view));
    }
}
