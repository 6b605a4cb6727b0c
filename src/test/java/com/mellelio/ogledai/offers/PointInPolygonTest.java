/*
 * Checks PointInPolygon.contains on a concave L-shaped outline, and on an empty point list and a
 * two-point line, neither of which encloses anything.
 */
package com.mellelio.ogledai.offers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PointInPolygonTest {

    /**
     * Reads the ints as x,y pairs and so needs an even count; (0, 0, 10, 0) gives the points (0,0)
     * and (10,0).
     */
    private static PointInPolygon polygon(int... xy) {
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new Point(xy[i], xy[i + 1]));
        }
        return new PointInPolygon(points);
    }

    @Test
    public void concaveShapeKeepsOnlyPointsInside() {
        // An L: the notch at the top right lies outside.
        PointInPolygon l = polygon(0, 0, 10, 0, 10, 4, 4, 4, 4, 10, 0, 10);
        assertTrue(l.contains(2, 2));
        assertTrue(l.contains(8, 2));
        assertTrue(l.contains(2, 8));
        // (8,8) lies in the cut-out square spanning x 4 to 10 and y 4 to 10, while (8,2) is in the
        // bottom bar below y 4.
        assertFalse(l.contains(8, 8));
        assertFalse(l.contains(-1, 5));
        assertFalse(l.contains(11, 2));
    }

    @Test
    public void emptyOrTooSmallShapeHoldsNothing() {
        assertFalse(new PointInPolygon(new ArrayList<Point>()).contains(0, 0));
        assertFalse(polygon(0, 0, 10, 10).contains(5, 5));
    }
}
