/*
 * Cluster item for one offer: it holds a fixed position, marker title and type, plus a settable
 * Property that the renderer reads to choose the marker style.
 */
package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.mellelio.ogledai.model.Property;

public class PropertyClusterItem implements ClusterItem {
    public final String title;
    public final int type;
    private final LatLng position;
    /**
     * The constructor does not set this; it stays null until setProperty, and a null property gets
     * no custom icon.
     */
    private Property property;

    public PropertyClusterItem(LatLng position, String title, int type) {
        this.title = title;
        this.type = type;
        this.position = position;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public int getType() {
        return type;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
