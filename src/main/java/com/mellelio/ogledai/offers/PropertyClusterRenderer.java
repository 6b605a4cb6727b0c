/*
 * Draws markers for PropertyClusterItem clusters. A group of two or more shows a count bubble, and
 * a single item shows its title on a generated icon. The icon style depends on the item's Property
 * kind: rentals use one generator, everything else the other. Marker animation is switched off in
 * the constructor.
 */
package com.mellelio.ogledai.offers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.mellelio.ogledai.model.ListingKind;
import com.mellelio.ogledai.model.Property;

public class PropertyClusterRenderer extends MyMarkerRenderer2<PropertyClusterItem> {
    private Context context;
    private IconGenerator defaultIconGenerator;
    private IconGenerator rentalIconGenerator;
    private TextBubbleRenderer bubbleRenderer;

    @SuppressLint("InflateParams")
    public PropertyClusterRenderer(Context context, GoogleMap map, ClusterManager<PropertyClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        defaultIconGenerator = new IconGenerator(context);
        // Both generators are built once with fixed styles and then reused for every marker.
        defaultIconGenerator.setStyle(5);

        rentalIconGenerator = new IconGenerator(context);
        rentalIconGenerator.setStyle(3);
        bubbleRenderer = new TextBubbleRenderer(context);
        animate = false;
    }

    @Override
    protected void renderClusterIcon(Cluster<PropertyClusterItem> cluster, MarkerOptions markerOptions) {
        // Counts above 99 are capped at the text 99, e.g. 250 items show 99 while 42 shows 42.
        String size = (cluster.getSize() <= 99) ? String.valueOf(cluster.getSize()) : "99";
        Bitmap bitmap = bubbleRenderer.renderText(size);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    protected void renderItemIcon(PropertyClusterItem item, MarkerOptions markerOptions) {
        Property p = item.getProperty();

        // With a null property this method leaves markerOptions untouched.
        if (p != null) {
            IconGenerator generator;
            // A null kind falls through to the default generator.
            if (p.kind != null && p.kind == ListingKind.Rental) {
                generator = rentalIconGenerator;
            } else {
                generator = defaultIconGenerator;
            }

            // The anchor is read from the generator that drew the icon, so it matches that icon's
            // layout.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon(item.title)))
                    .position(item.getPosition())
                    .anchor(generator.getAnchorU(), generator.getAnchorV());
        }
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // A single item always renders on its own; any cluster of two or more draws as a bubble.
        return cluster.getSize() > 1;
    }
}
