/*
 * Runs the countries, cities and city areas syncs one after another on a single pool thread, and
 * decrements the shared pendingCount once for each that returns true. It accounts for three of the
 * eight base pending units. Each sync method catches its own exceptions and returns false, so a
 * failed step does not stop the later steps.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class GeoDataTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    GeoDataTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncCountries())
                synchronized (synchronizer) { synchronizer.pendingCount--; }

            if (synchronizer.syncCities())
                synchronized (synchronizer) { synchronizer.pendingCount--; }

            if (synchronizer.syncCityAreas())
                synchronized (synchronizer) { synchronizer.pendingCount--; }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    public Object call() { return execute(); }
}
