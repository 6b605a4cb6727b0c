/*
 * Tests whether a point lies inside a polygon given as integer vertices, by even-odd ray casting:
 * each edge crossed by a ray running left from the point flips the result.
 */
package com.mellelio.ogledai.offers;

import android.graphics.Point;

import java.util.ArrayList;

public class PointInPolygon
{
  private final int   count;
  private final int[] ys;
  private final int[] xs;

  /**
   * Copies the vertex coordinates into arrays, in order; consecutive points and the last-to-first
   * pair form the edges.
   */
  public PointInPolygon( final ArrayList<Point> pointArray )
  {
    count = pointArray.size();
    this.ys = new int[ count ];
    this.xs = new int[ count ];

    for ( int i = 0; i < count; i++ )
    {
      ys[i] = pointArray.get(i).y;
      xs[i] = pointArray.get(i).x;
    }
  }

  public boolean contains( final float x, final float y )
  {
    boolean contains = false;
    // Starting j at the last vertex makes the first edge checked the closing edge; with no
    // vertices the loop never runs and the result is false.
    int j = count - 1;

    for ( int i = 0; i < this.count; j = i++ )
    {
      // The edge must straddle the horizontal line through y, one end strictly below and one at or
      // above it, which also keeps the divisor non-zero. The crossing x must then be left of the
      // point. For square (0,0),(10,0),(10,10),(0,10) and point (5,5), only the edge at x=0
      // counts, so the result is true.
      if ( ( ( this.ys[i] <  y && this.ys[j] >= y ) ||
             ( this.ys[j] <  y && this.ys[i] >= y ) ) &&
           ( this.xs[i] + ( y - this.ys[i] ) / ( this.ys[j] - this.ys[i] ) * ( this.xs[j] - this.xs[i] ) ) < x )
      {
        contains = !contains;
      }
    }

    return contains;
  }
}
