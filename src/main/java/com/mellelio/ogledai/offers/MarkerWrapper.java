/*
 * Pairs a marker with a recorded position, with equality and hash taken from the marker alone, so
 * a set holds at most one wrapper per marker.
 */
package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MarkerWrapper
{
  final Marker marker;
  LatLng position;

  MarkerWrapper( final Marker marker )
  {
    this.marker = marker;
    // Snapshot taken at construction; MarkerMoveAnimation updates it when a move ends.
    this.position = marker.getPosition();
  }

  @Override
  public boolean equals( Object o )
  {
    if ( o instanceof MarkerWrapper ) return this.marker.equals( ( ( MarkerWrapper )o ).marker );
    else return false;
  }

  @Override
  public int hashCode()
  {
    return this.marker.hashCode();
  }
}
