/*
 * Keeps a two-way lookup between items and their markers, so either can be found from the other.
 */
package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

class MarkerMap<T>
{
  private Map<T, Marker> markerByItem = new HashMap<T, Marker>();
  private Map<Marker, T> itemByMarker = new HashMap<Marker, T>();

  public Marker getMarker( final T clusterItem )
  {
    return this.markerByItem.get( clusterItem );
  }

  public T getItem( final Marker marker )
  {
    return this.itemByMarker.get( marker );
  }

  /**
   * Writes both directions, so later lookups work from the item or from the marker.
   */
  public void put( final T clusterItem, final Marker marker )
  {
    this.markerByItem.put( clusterItem, marker );
    this.itemByMarker.put( marker, clusterItem );
  }

  public void remove( final Marker marker )
  {
    // The item must be read before its reverse entry is deleted, because it is the key for the
    // forward map.
    T clusterItem = this.itemByMarker.get( marker );
    this.itemByMarker.remove( marker );
    this.markerByItem.remove( clusterItem );
  }
}
