package com.mellelio.ogledai.offers;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items by their distance on the map at a zoom: the world is 256 * 2^zoom units wide
 * (Web-Mercator, as the map draws it), and each item not yet taken, in the order they were added,
 * starts a cluster with every free item within MAX_DISTANCE units of it. A cluster stands at the
 * mean position of its items. Calls may come from the manager's and its precaching threads.
 */
public class AndroidOnlyClusterAlgorithm<T extends ClusterItem> implements Algorithm<T> {
    /** About the size of a price bubble on the screen. */
    private static final double MAX_DISTANCE = 100.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final Set<T> items = new LinkedHashSet<T>();

    @Override
    public synchronized void addItem(T item) {
        items.add(item);
    }

    @Override
    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    @Override
    public synchronized void clearItems() {
        items.clear();
    }

    @Override
    public synchronized void removeItem(T item) {
        items.remove(item);
    }

    @Override
    public synchronized Set<? extends Cluster<T>> getClusters(double zoom) {
        double worldSize = 256.0 * Math.pow(2.0, zoom);
        List<T> free = new ArrayList<T>(items);
        List<double[]> points = new ArrayList<double[]>();
        for (T item : free) {
            points.add(toPoint(item.getPosition(), worldSize));
        }

        Set<StaticCluster<T>> clusters = new HashSet<StaticCluster<T>>();
        boolean[] taken = new boolean[free.size()];
        for (int i = 0; i < free.size(); i++) {
            if (taken[i]) {
                continue;
            }
            List<T> members = new ArrayList<T>();
            double lat = 0, lng = 0;
            for (int j = i; j < free.size(); j++) {
                double dx = points.get(j)[0] - points.get(i)[0];
                double dy = points.get(j)[1] - points.get(i)[1];
                if (!taken[j] && dx * dx + dy * dy <= MAX_DISTANCE * MAX_DISTANCE) {
                    taken[j] = true;
                    members.add(free.get(j));
                    lat += free.get(j).getPosition().latitude;
                    lng += free.get(j).getPosition().longitude;
                }
            }
            StaticCluster<T> cluster = new StaticCluster<T>(new LatLng(lat / members.size(), lng / members.size()));
            for (T member : members) {
                cluster.add(member);
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public synchronized Collection<T> getItems() {
        return new ArrayList<T>(items);
    }

    private static double[] toPoint(LatLng position, double worldSize) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, position.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (position.longitude + 180.0) / 360.0 * worldSize;
        double y = (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
