/*
 * Pool task for the build types sync. A true result removes one unit from the shared pendingCount
 * under the synchronizer's monitor; exceptions are printed rather than propagated, so they leave
 * the count unchanged.
 */
package com.mellelio.ogledai.sync;

import java.util.concurrent.Callable;

class PropBuildTypesTask implements Callable
{
    final MetadataSynchronizer synchronizer;

    PropBuildTypesTask(MetadataSynchronizer synchronizer)
    {
        this.synchronizer = synchronizer;
    }

    public Integer execute()
    {
        try {
            if (synchronizer.syncPropBuildTypes())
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
