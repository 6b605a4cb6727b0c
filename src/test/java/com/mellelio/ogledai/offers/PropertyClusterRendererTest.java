/*
 * Builds a ClusterManager on a map with PropertyClusterRenderer and AndroidOnlyClusterAlgorithm,
 * then adds four priced offers. At zoom 8 the two Sofia offers merge into one cluster marker and
 * the other two show price bubbles; a click on an item marker and one on the cluster marker reach
 * the listeners, which record into clicked. At zoom 14 all four show on their own. Clustering and
 * rendering run off the main thread, so markersWhenSettled polls the map while idling the main
 * looper.
 */
package com.mellelio.ogledai.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.mellelio.ogledai.model.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Offers on the map as OffersMapFragment.setupClusterManager and refreshMarkers wire them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertyClusterRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleMap map = new GoogleMap(context);
    /**
     * Holds, in click order, each clicked item and each clicked cluster's items as a set.
     */
    private final List<Object> clicked = new ArrayList<Object>();

    private static PropertyClusterItem item(double lat, double lng, String price) {
        PropertyClusterItem item = new PropertyClusterItem(new LatLng(lat, lng), price, 0);
        item.setProperty(new Property());
        return item;
    }

    /** Lets the clustering and rendering threads finish and the main looper run their work. */
    private List<Marker> markersWhenSettled(int count) throws InterruptedException {
        // Up to 500 passes of about 10 ms. Each pass idles the main looper so work posted by the
        // background threads runs, then compares the marker count; once it matches, a further 50
        // ms and idle let work still queued finish before the list is returned.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (map.getMarkers().size() == count) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return map.getMarkers();
            }
            Thread.sleep(10);
        }
        // fail throws, so the return below it only completes the method's paths.
        fail("map shows " + map.getMarkers() + ", not " + count + " markers");
        return null;
    }

    /**
     * Exact LatLng equality; the cluster marker is never found this way but as the one left once
     * the two item markers are removed.
     */
    private Marker markerAt(List<Marker> markers, LatLng position) {
        for (Marker marker : markers) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        throw new AssertionError("no marker at " + position + " in " + markers);
    }

    @Test
    public void farOffersShowPricesCloseOnesOneClusterAndClicksReachTheFragment() throws Exception {
        // At zoom 8 the two Sofia offers, 0.01 degrees apart in both latitude and longitude, fall
        // together, while Plovdiv and Varna stand alone: three markers in all.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.7, 23.3), 8));
        ClusterManager<PropertyClusterItem> clusterManager = new ClusterManager<PropertyClusterItem>(context, map);
        clusterManager.setRenderer(new PropertyClusterRenderer(context, map, clusterManager));
        clusterManager.setAlgorithm(new AndroidOnlyClusterAlgorithm<PropertyClusterItem>());
        // The manager takes the map's marker and info-window clicks and routes each to the cluster
        // or item listener set below.
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<PropertyClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<PropertyClusterItem> cluster) {
                // ArrayList.add returns true, telling the map the click was handled; clickMarker
                // returns that value, which the asserts below check.
                return clicked.add(new HashSet<PropertyClusterItem>(cluster.getItems()));
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem item) {
                return clicked.add(item);
            }
        });

        PropertyClusterItem sofia1 = item(42.700, 23.320, "95 000 EUR");
        PropertyClusterItem sofia2 = item(42.690, 23.330, "120 000 EUR");
        PropertyClusterItem plovdiv = item(42.150, 24.750, "70 000 EUR");
        PropertyClusterItem varna = item(43.210, 27.920, "800 EUR");
        clusterManager.addItems(Arrays.asList(sofia1, sofia2, plovdiv, varna));
        clusterManager.cluster();

        List<Marker> markers = markersWhenSettled(3);
        IconGenerator priceBubble = new IconGenerator(context);
        // The same IconGenerator style the renderer must use, so sameAs compares the Plovdiv icon
        // pixel for pixel with a bubble made here, and the anchor check uses that bubble's anchor.
        priceBubble.setStyle(5);
        Marker plovdivMarker = markerAt(markers, plovdiv.getPosition());
        assertTrue(plovdivMarker.getIcon().getBitmap().sameAs(priceBubble.makeIcon("70 000 EUR")));
        assertEquals(priceBubble.getAnchorV(), plovdivMarker.getAnchorV(), 0.001f);
        // For Varna only the presence of an icon bitmap is checked, not its look.
        assertNotNull(markerAt(markers, varna.getPosition()).getIcon().getBitmap());
        markers.remove(plovdivMarker);
        markers.remove(markerAt(markers, varna.getPosition()));
        // With the Plovdiv and Varna markers taken out, the one left is the Sofia cluster.
        Marker cluster = markers.get(0);
        assertNotNull(cluster.getIcon().getBitmap());

        assertTrue(map.clickMarker(plovdivMarker));
        assertTrue(map.clickMarker(cluster));
        // Comparing HashSets makes the cluster entry match whatever order getItems returns.
        assertEquals(Arrays.<Object>asList(plovdiv, new HashSet<PropertyClusterItem>(Arrays.asList(sofia1, sofia2))),
                clicked);

        // Closer in, the two Sofia offers are far enough apart to show their own prices.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(42.7, 23.3), 14));
        // Handing the new camera position to the manager makes it cluster again for zoom 14, where
        // the Sofia offers separate.
        clusterManager.onCameraChange(map.getCameraPosition());
        markers = markersWhenSettled(4);
        assertTrue(map.clickMarker(markerAt(markers, sofia2.getPosition())));
        // Index 2 because the first two entries come from the zoom-8 clicks.
        assertEquals(sofia2, clicked.get(2));
    }
}
